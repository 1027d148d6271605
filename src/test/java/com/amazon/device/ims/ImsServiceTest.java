/*
 * Drives a real ImsService the way an application would, through a binder whose calls are
 * marshalled into Parcels. A loopback HTTP server records each request and echoes the request URI
 * as the body, so each stored file shows which URL produced it. Tests declare, reset and
 * re-declare image sets, and change configuration, custom profiles and download observers. They
 * then wait, by polling, for the per-profile broadcasts, log lines or files they expect. Helpers
 * build configurations and set ids, locate files, and wait for the service thread to finish queued
 * work.
 */
package com.amazon.device.ims;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.regex.Pattern;

/**
 * An application's calls through the binder of a real ImsService, images served over HTTP on loopback.
 */
@RunWith(RobolectricTestRunner.class)
public class ImsServiceTest {

    /**
     * Gives each set a content id not used before in the run, so files left on disk by an earlier
     * set are not taken for this one.
     */
    private static int contentCounter;

    /**
     * A copy-on-write list because the server's handler thread appends while the test thread
     * reads.
     */
    private final List<String> requests = new CopyOnWriteArrayList<String>();
    private HttpServer server;
    private ServiceController<ImsService> controller;
    private IImsBinder binder;
    private ImsAppId appId;
    private ImsAppServiceConfig appConfig;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            final String uri = exchange.getRequestURI().toString();
            requests.add(uri);
            // The body is the request URI itself, so reading a stored file reveals the URL the
            // service built for it.
            final byte[] body = uri.getBytes(StandardCharsets.UTF_8);
            // Any URI containing missing gets a 404, which lets a test force download errors by
            // naming content missing….
            final int status = uri.contains("missing") ? 404 : 200;
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();

        controller = Robolectric.buildService(ImsService.class).create();
        // The remote wrapper makes every call cross a Parcel, which exercises the marshalling of
        // each argument type.
        binder = IImsBinder.Stub.asInterface(remote(controller.get().onBind(new Intent())));
        // The URI pattern in config is .*:image:.*, so only sets of content type image get a URI;
        // video sets match nothing.
        appConfig = config(ImsLogLevel.Debug, "/img/$c$?w=$w$&h=$h$");
        appId = appConfig.getAppId();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void createBindStartAndDestroy() throws Exception {
        final ImsService service = controller.get();
        assertSame(service.binder, service.onBind(new Intent()));
        // The service asks to be restarted if killed: START_STICKY.
        assertEquals(Service.START_STICKY, service.onStartCommand(new Intent(), 0, 1));
        // The hub behind the binder must share the service's own downloader instance.
        assertSame(service.downloader, serviceHub(service).getDownloader());

        // After destroy, both the downloader and the resizer are expected to refuse new work with
        // RejectedExecutionException.
        controller.destroy();
        assertRejected(() -> service.downloader.downloadImage("f", Uri.parse("http://127.0.0.1/f"),
                new IImsDownloader.IObserver() {
                    @Override
                    public void onDownloaded() {
                    }

                    @Override
                    public void onError(final ImsError error) {
                    }
                }));
        assertRejected(() -> service.resizer.resizeImage("f", new ImsImageSize(1, 1), "/source",
                new IImsResizer.IObserver() {
                    @Override
                    public void onResized() {
                    }

                    @Override
                    public void onError(final ImsError error) {
                    }
                }));
    }

    @Test
    public void declaredImageSetIsDownloadedForEachProfile() throws Exception {
        binder.setAppConfig(appId, appConfig);
        final ImsImageSetId setId = newSetId("image");
        binder.declareImageSet(appId, setId);

        // Two broadcasts: one per default profile of an image set.
        final List<Intent> broadcasts = awaitBroadcasts(setId, 2);
        for (Intent intent : broadcasts) {
            assertEquals("ims." + appId.getPkgName(), intent.getAction());
            assertEquals(NotificationType.SUCCESS, intent.getSerializableExtra("return_value"));
            assertEquals("ims://" + setId.getKey() + "@" + intent.getStringExtra("profile"),
                    intent.getStringExtra("token"));
        }
        final String id = setId.getContentId();
        // The stored body equals the requested URI, so the template was filled with the content id
        // and 96 by 96.
        assertEquals("/img/" + id + "?w=96&h=96", read(setId, 96, 96));
        assertEquals("/img/" + id + "?w=400&h=600", read(setId, 400, 600));
    }

    @Test
    public void missingImageIsBroadcastAsError() throws Exception {
        binder.setAppConfig(appId, appConfig);
        // The missing prefix makes the server answer 404 for both profiles.
        final ImsImageSetId setId = new ImsImageSetId(appId, "image", "missing" + (++contentCounter));
        binder.declareImageSet(appId, setId);

        for (Intent intent : awaitBroadcasts(setId, 2)) {
            assertEquals(NotificationType.ERROR, intent.getSerializableExtra("return_value"));
        }
        // A failed download must leave no file behind.
        assertFalse(file(setId, 96, 96).exists());
    }

    @Test
    public void imageAlreadyOnDiskIsNotDownloadedAgain() throws Exception {
        binder.setAppConfig(appId, appConfig);
        final ImsImageSetId setId = newSetId("image");
        // Files of both default sizes are written before the declaration, so both profiles should
        // succeed without any HTTP request.
        write(file(setId, 96, 96));
        write(file(setId, 400, 600));
        binder.declareImageSet(appId, setId);

        for (Intent intent : awaitBroadcasts(setId, 2)) {
            assertEquals(NotificationType.SUCCESS, intent.getSerializableExtra("return_value"));
        }
        assertTrue(requests.isEmpty());
    }

    @Test
    public void unconfiguredAppAndUnmatchedImageSetAreIgnored() throws Exception {
        final ImsAppId stranger = new ImsAppId("", "com.example.stranger", "com.example.stranger", "cfg");
        binder.declareImageSet(stranger, new ImsImageSetId(stranger, "image", "stranger"));
        // An app that never called setAppConfig is expected only to log an error, with no
        // broadcast or request.
        awaitLog(Log.ERROR, "is not configured");

        binder.setAppConfig(appId, appConfig);
        // A video set matches no URI pattern, so it must add no broadcast and no request.
        binder.declareImageSet(appId, newSetId("video"));
        final ImsImageSetId setId = newSetId("image");
        binder.declareImageSet(appId, setId);

        awaitBroadcasts(setId, 2);
        // Waits for queued service work so that any late broadcast from the stranger or the video
        // set would be counted.
        drain();
        assertEquals(2, broadcasts().size());
        assertEquals(2, requests.size());
    }

    @Test
    public void setAppConfigBranches() throws Exception {
        binder.setAppConfig(appId, appConfig);
        // Setting the same configuration twice is expected to log only that no update is required.
        binder.setAppConfig(appId, appConfig);
        awaitLog(Log.DEBUG, "no update required");

        // A configuration differing only in log level is accepted and logged as a level change.
        binder.setAppConfig(appId, config(ImsLogLevel.Verbose, "/img/$c$?w=$w$&h=$h$"));
        awaitLog(Log.INFO, "Log level change from Debug to Verbose");

        final ImsAppId other = new ImsAppId("", "com.example.other", "com.example.other", "cfg");
        // A configuration carrying another app's id under appId is refused.
        binder.setAppConfig(appId, new ImsAppServiceConfig(other, ImsLogLevel.Verbose, appConfig.getUriBuilders()));
        awaitLog(Log.ERROR, "different application");

        // A different URI template is refused; the check at the end shows downloads still use
        // /img/.
        binder.setAppConfig(appId, config(ImsLogLevel.Verbose, "/other/$c$"));
        awaitLog(Log.ERROR, "do not support configuration updates");

        final ImsImageSetId setId = newSetId("image");
        binder.declareImageSet(appId, setId);
        awaitBroadcasts(setId, 2);
        assertTrue(read(setId, 96, 96).startsWith("/img/"));
    }

    @Test
    public void resetImageSetDownloadsItAgain() throws Exception {
        binder.setAppConfig(appId, appConfig);
        final ImsImageSetId setId = newSetId("image");
        binder.declareImageSet(appId, setId);
        awaitBroadcasts(setId, 2);

        // Reset removes both stored files; drain makes sure the deletion has run before the
        // checks.
        binder.resetImageSet(appId, setId);
        drain();
        assertFalse(file(setId, 96, 96).exists());
        assertFalse(file(setId, 400, 600).exists());

        binder.declareImageSet(appId, setId);
        // The count includes the first round's two broadcasts, and four requests show that both
        // profiles were fetched again.
        awaitBroadcasts(setId, 4);
        assertEquals(4, requests.size());
        assertTrue(file(setId, 400, 600).exists());
    }

    @Test
    public void customProfilesAddAndReplaceDefaultOnes() throws Exception {
        binder.setAppConfig(appId, appConfig);
        final ImsImageProfile custom = profile("Custom", 50, 40);
        // The custom profile is given under a different new set id, yet the next image set
        // withCustom is expected to get it as a third profile.
        binder.setCustomProfile(appId, newSetId("image"), custom);
        final ImsImageSetId withCustom = newSetId("image");
        binder.declareImageSet(appId, withCustom);
        awaitBroadcasts(withCustom, 3);
        assertTrue(file(withCustom, 50, 40).exists());

        binder.removeCustomProfile(appId, withCustom, custom);
        // Removing Custom and adding a profile named Thumbnail at 120 by 120 is expected to
        // replace the default Thumbnail, so the new set gets only two files and no 96 by 96 one.
        binder.setCustomProfile(appId, withCustom, profile("Thumbnail", 120, 120));
        final ImsImageSetId replaced = newSetId("image");
        binder.declareImageSet(appId, replaced);
        final List<Intent> broadcasts = awaitBroadcasts(replaced, 2);
        drain();
        assertEquals(2, broadcasts(replaced).size());
        assertTrue(file(replaced, 120, 120).exists());
        assertFalse(file(replaced, 96, 96).exists());
        assertFalse(file(replaced, 50, 40).exists());
        // The list taken before drain already had exactly two, so no third broadcast came later.
        assertEquals(2, broadcasts.size());
    }

    @Test
    public void downloadObserversAreToldOfPriorityUpdates() throws Exception {
        final List<Throwable> uncaught = new CopyOnWriteArrayList<Throwable>();
        // Collects exceptions thrown on any thread, so a failing observer call on the service
        // thread fails the test at the end.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> uncaught.add(e));
        final List<String> events = new CopyOnWriteArrayList<String>();
        binder.setAppConfig(appId, appConfig);
        final ImsImageSetId setId = newSetId("image");
        binder.declareImageSet(appId, setId);
        awaitBroadcasts(setId, 2);
        final String onDisk = file(setId, 96, 96).getName();

        binder.registerDownloadObserver(appId, new IImsDownloadObserver.Stub() {
            @Override
            public void onSuccess(final String fileName) {
                events.add("success " + fileName);
            }

            @Override
            public void onFailure(final String fileName) {
                events.add("failure " + fileName);
            }
        });
        // A file already on disk reports success, while a name never stored reports failure, in
        // that order.
        binder.updatePriority(appId, onDisk);
        binder.updatePriority(appId, "absent");
        drain();
        assertEquals(List.of("success " + onDisk, "failure absent"), events);

        binder.unregisterDownloadObserver(appId);
        // With the observer unregistered, these calls must add no event and throw nothing on any
        // thread.
        binder.updatePriority(appId, onDisk);
        binder.updatePriority(appId, "absent");
        drain();
        // Clears the handler before asserting, so it does not stay installed for other tests.
        Thread.setDefaultUncaughtExceptionHandler(null);
        assertEquals(2, events.size());
        assertEquals(List.of(), uncaught);
    }

    // ///////////////////////////////////////////////////////
    // Helpers

    /** Hands the calls on through Parcels, as a client in another process would. */
    private static IBinder remote(final IBinder local) {
        // An anonymous Binder exposes no local interface, so Stub.asInterface builds a proxy that
        // writes each call into a Parcel. Here onTransact passes that Parcel to the real binder.
        return new Binder() {
            @Override
            protected boolean onTransact(final int code, final Parcel data, final Parcel reply, final int flags)
                    throws RemoteException {
                return local.transact(code, data, reply, flags);
            }
        };
    }

    private static void assertRejected(final Runnable call) {
        try {
            call.run();
            fail("accepted after destroy");
        } catch (RejectedExecutionException e) {
            // shut down
        }
    }

    /**
     * Every configuration uses the app name test and matches only image sets, with path appended
     * to this server's address.
     */
    private ImsAppServiceConfig config(final ImsLogLevel logLevel, final String path) {
        final ImsConfigBuilder builder = new ImsConfigBuilder("test", RuntimeEnvironment.getApplication());
        builder.setLogLevel(logLevel);
        builder.setUriBuilders(Collections.singletonMap(Pattern.compile(".*:image:.*"),
                new ImsUriBuilder("http://127.0.0.1:" + server.getAddress().getPort() + path)));
        return new ImsAppServiceConfig(builder.build());
    }

    private ImsImageSetId newSetId(final String contentType) {
        return new ImsImageSetId(appId, contentType, "content" + (++contentCounter));
    }

    private static ImsImageProfile profile(final String name, final int width, final int height) {
        // All custom profiles share High priority and the same flag values; only name and size
        // vary.
        return new ImsImageProfile(name, ImsImageProfile.Priority.High, new ImsImageSize(width, height),
                false, true, true);
    }

    private static File file(final ImsImageSetId setId, final int width, final int height) {
        // ImsFileManager gives both the folder and the file name for a set at a size, so tests can
        // find or pre-create the files the service stores.
        return new File(ImsFileManager.getDownloadPath(), ImsFileManager.getFileName(setId, new ImsImageSize(width, height)));
    }

    private static String read(final ImsImageSetId setId, final int width, final int height) throws Exception {
        return new String(Files.readAllBytes(file(setId, width, height).toPath()), StandardCharsets.UTF_8);
    }

    private static void write(final File file) throws Exception {
        // The download folder may not exist before the first download, so it is created before
        // writing.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            // One byte is enough for the file to count as present on disk.
            out.write(1);
        }
    }

    private static ImsInteractionHub serviceHub(final ImsService service) {
        // The cast reaches the hub behind the binder, which gives the tests access to its
        // downloader and service executor.
        return ((ImsService.ImsBinder) service.binder).interactionHub;
    }

    /** Waits until the service thread has run all that was queued before. */
    private void drain() throws InterruptedException {
        final CountDownLatch latch = new CountDownLatch(1);
        // The latch task queued on the service executor counts down only after the tasks queued
        // before it; the test fails if that takes more than 10 seconds.
        serviceHub(controller.get()).getServiceExecutor().execute(latch::countDown);
        assertTrue(latch.await(10, TimeUnit.SECONDS));
    }

    private static List<Intent> broadcasts() {
        // Returns a copy, so callers read a fixed snapshot while the service may still broadcast.
        return new ArrayList<Intent>(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents());
    }

    private static List<Intent> broadcasts(final ImsImageSetId setId) {
        final List<Intent> found = new ArrayList<Intent>();
        for (Intent intent : broadcasts()) {
            // Broadcasts are matched to a set by their key extra equal to the set's key.
            if (setId.getKey().equals(intent.getStringExtra("key"))) {
                found.add(intent);
            }
        }
        return found;
    }

    private static List<Intent> awaitBroadcasts(final ImsImageSetId setId, final int count) throws Exception {
        // At least count, not exactly: later broadcasts do not make the wait fail, and the tests
        // that need an exact number check it after drain.
        await(() -> broadcasts(setId).size() >= count);
        return broadcasts(setId);
    }

    private static void awaitLog(final int type, final String text) throws Exception {
        await(() -> {
            for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
                // The entry must have the given priority and contain the text anywhere in its
                // message.
                if (item.type == type && item.msg.contains(text)) {
                    return true;
                }
            }
            return false;
        });
    }

    private static void await(final BooleanSupplier condition) throws Exception {
        // Polls every 20 ms, failing with timed out once 10 seconds have passed without the
        // condition holding.
        final long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            Thread.sleep(20);
        }
    }
}

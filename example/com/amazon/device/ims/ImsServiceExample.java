/*
 * Runs the image service end to end inside Robolectric, with nothing asserted. A loopback HTTP
 * server serves files from a folder, ImsService is created and bound, and the service gets an app
 * configuration whose URI template points at that server. One image set is declared for each
 * content id. A separate ImsClient, built from the same configuration, resolves each set's
 * profiles to count the broadcasts to expect. The test then polls the recorded broadcasts for up
 * to 30 seconds, prints them and the stored files, and shuts everything down.
 */
package com.amazon.device.ims;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

/**
 * The start: Robolectric is the host that creates and binds ImsService, as a device would, and this class plays a
 * client application. The images are the files of the folder -Dims.images, served over HTTP on 127.0.0.1; an image
 * set is declared for each content id of -Dims.contentIds=a,b,...
 *
 * <pre>mvn -q test -Dtest=ImsServiceExample -Dims.images=DIR -Dims.contentIds=a,b</pre>
 */
@RunWith(RobolectricTestRunner.class)
public class ImsServiceExample {

    @Test
    public void run() throws Exception {
        // Without -Dims.images, the current working directory is served.
        final File images = new File(System.getProperty("ims.images", "."));
        // A value such as a,b splits into two content ids and so declares two image sets. Without
        // the property, one set with content id a is declared.
        final String[] contentIds = System.getProperty("ims.contentIds", "a").split(",");

        // Port 0 lets the system choose a free port, which is read back through getAddress when
        // the URI template is built. Backlog 0 takes the system default.
        final HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            // Only the path of the request names the file, so a request for /a?width=96&height=96
            // sends the file a from the images folder and ignores the query.
            final File file = new File(images, exchange.getRequestURI().getPath());
            if (file.isFile()) {
                exchange.sendResponseHeaders(200, file.length());
                try (OutputStream out = exchange.getResponseBody()) {
                    Files.copy(file.toPath(), out);
                }
            } else {
                // A response length of -1 tells HttpServer that no body follows the 404.
                exchange.sendResponseHeaders(404, -1);
            }
            exchange.close();
        });
        server.start();

        // create() runs the service's onCreate before onBind is asked for its binder.
        final ServiceController<ImsService> controller = Robolectric.buildService(ImsService.class).create();
        final IImsBinder binder = IImsBinder.Stub.asInterface(controller.get().onBind(new Intent()));

        final ImsConfigBuilder builder = new ImsConfigBuilder("example", RuntimeEnvironment.getApplication());
        builder.setUriBuilders(Collections.singletonMap(Pattern.compile(".*"), new ImsUriBuilder(
                "http://127.0.0.1:" + server.getAddress().getPort() + "/$c$?width=$w$&height=$h$")));
        final ImsAppServiceConfig appConfig = new ImsAppServiceConfig(builder.build());
        final ImsAppId appId = appConfig.getAppId();
        // The app is configured before any set is declared; the service tests expect declarations
        // from an unconfigured app to be only logged as errors.
        binder.setAppConfig(appId, appConfig);

        // A client of its own resolves the profiles that the service downloads for each image set
        final ImsClient profiles = new ImsClient(new ImsInteractionHub(null));
        profiles.setAppConfig(appConfig);
        // Total broadcasts awaited, one per resolved profile of each set: for example, two sets
        // with two profiles each give 4.
        int expected = 0;
        for (String contentId : contentIds) {
            final ImsImageSetId setId = new ImsImageSetId(appId, "image", contentId);
            binder.declareImageSet(appId, setId);
            expected += profiles.resolveProfiles(setId).size();
        }

        final List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        final long deadline = System.currentTimeMillis() + 30000;
        // The wait ends after 30 seconds even if fewer broadcasts arrived; the example then prints
        // whatever it has.
        while (broadcasts.size() < expected && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
        }
        for (Intent intent : broadcasts) {
            System.out.printf("broadcast %s %s %s%n", intent.getStringExtra("profile"),
                    intent.getSerializableExtra("return_value"), intent.getStringExtra("token"));
        }
        // listFiles answers null when the folder does not exist, for example when nothing was
        // stored, hence the empty-array fallback below.
        final File[] stored = new File(ImsFileManager.getDownloadPath()).listFiles();
        for (File file : stored == null ? new File[0] : stored) {
            System.out.printf("stored %s %d bytes%n", file.getName(), file.length());
        }

        controller.destroy();
        server.stop(0);
    }
}

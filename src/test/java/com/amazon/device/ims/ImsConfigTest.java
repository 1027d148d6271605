/*
 * Tests how ImsConfigBuilder and ImsClient turn builder settings and a profiles file into a
 * configuration. One test writes default_profiles.txt to external storage and expects its profile
 * to be added only to image sets whose key matches its pattern. Others check the service
 * configuration copied from a built ImsConfig. The rest check where call-backs are posted: to an
 * executor, to a handler, or to the building thread's looper, with the later setting winning.
 * Building on a thread with neither a looper nor a poster must throw.
 */
package com.amazon.device.ims;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Pattern;

/**
 * Default profiles, and the client configuration that setAppConfig takes.
 */
@RunWith(RobolectricTestRunner.class)
public class ImsConfigTest {

    @Test
    public void profilesOfDefaultProfilesFileAreResolvedForMatchingImageSets() throws Exception {
        // The file defines one profile, Poster, with an extra key unknown. It maps sets matching
        // .*:poster:.* to Poster and to Absent, a name that is never defined.
        try (Writer writer = new FileWriter(Environment.getExternalStorageDirectory() + "/default_profiles.txt")) {
            writer.write("{\"Profiles\": {\"Poster\": {\"priority\": \"Urgent\", \"size\": {\"width\": 300,"
                    + " \"height\": 450}, \"isCritical\": true, \"unknown\": 1}},"
                    + " \"ProfileNamesByPattern\": {\".*:poster:.*\": [\"Poster\", \"Absent\"]}}");
        }
        final ImsClient client = new ImsClient(new ImsInteractionHub(null));
        client.setAppConfig(new ImsAppServiceConfig(builder().build()));
        final ImsAppId appId = client.getAppConfig().getAppId();

        // The poster set is expected to get Poster on top of Cover and Thumbnail. The image set
        // misses the pattern, and the undefined Absent adds nothing to either.
        assertEquals(List.of("Cover", "Poster", "Thumbnail"), names(client, new ImsImageSetId(appId, "poster", "1")));
        assertEquals(List.of("Cover", "Thumbnail"), names(client, new ImsImageSetId(appId, "image", "1")));
        final ImsImageProfile poster = client.getAppConfig().getProfilesManager().getProfileByName("Poster");
        // The parsed Poster must equal a profile built from the same priority and size, so the
        // unknown key is expected to be ignored.
        assertEquals(new ImsImageProfile("Poster", ImsImageProfile.Priority.Urgent, new ImsImageSize(300, 450),
                true, false, true), poster);
    }

    @Test
    public void configBuiltByTheClientBecomesTheServiceConfig() {
        final ImsConfigBuilder builder = builder();
        final List<Runnable> posted = new ArrayList<Runnable>();
        // This executor only stores tasks, so a count of 1 shows that the post reached it and not
        // a looper.
        builder.setCallBackExecutor(posted::add);
        final ImsConfig config = builder.build();
        config.getCallBackPoster().post(() -> { });
        assertEquals(1, posted.size());

        final ImsAppServiceConfig appConfig = new ImsAppServiceConfig(config);
        final String pkg = RuntimeEnvironment.getApplication().getPackageName();
        // The expected id string has an empty first field, the package name twice, then the name
        // passed to the builder.
        assertEquals(";" + pkg + ";" + pkg + ";widget", appConfig.getAppId().toString());
        // Warning is expected when the builder set no log level.
        assertEquals(ImsLogLevel.Warning, appConfig.getLogLevel());
        // java.util.regex.Pattern has no value equality, so this map comparison relies on the
        // ImsRegExpPattern keys of the service configuration.
        assertEquals(Collections.singletonMap(new ImsRegExpPattern(Pattern.compile(".*")),
                new ImsUriBuilder("http://127.0.0.1/$c$")), appConfig.getUriBuilders());
    }

    @Test
    public void callBacksGoToTheHandlerOrTheLooperOfTheBuildingThread() {
        final boolean[] ran = new boolean[2];
        final ImsConfigBuilder builder = builder();
        // With neither executor nor handler set, posts are expected to go to the looper of the
        // thread calling build, here the test's main looper.
        builder.build().getCallBackPoster().post(() -> ran[0] = true);
        builder.setCallBackHandler(new Handler(Looper.getMainLooper()));
        builder.build().getCallBackPoster().post(() -> ran[1] = true);
        // idle runs the tasks queued on the main looper, both the default poster's and the
        // handler's.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ran[0] && ran[1]);
    }

    @Test
    public void theLaterOfExecutorAndHandlerGetsTheCallBacks() {
        final List<Runnable> executed = new ArrayList<Runnable>();
        final Handler handler = new Handler(Looper.getMainLooper());
        final boolean[] ran = new boolean[2];
        ImsConfigBuilder builder = builder();
        // Executor first, then handler: the handler wins, so the task runs on the looper and the
        // executor receives nothing.
        builder.setCallBackExecutor(executed::add);
        builder.setCallBackHandler(handler);
        builder.build().getCallBackPoster().post(() -> ran[0] = true);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ran[0]);
        assertTrue(executed.isEmpty());

        builder = builder();
        // Reversed order: the executor wins and only stores the task, so ran[1] stays false.
        builder.setCallBackHandler(handler);
        builder.setCallBackExecutor(executed::add);
        builder.build().getCallBackPoster().post(() -> ran[1] = true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, executed.size());
        assertFalse(ran[1]);
    }

    @Test
    public void neitherOnAThreadWithoutLooperIsRefused() throws Exception {
        final AtomicReference<Throwable> thrown = new AtomicReference<Throwable>();
        // A plain new Thread has no Looper, and building there with no executor or handler is
        // expected to throw IllegalArgumentException.
        final Thread thread = new Thread(() -> {
            try {
                builder().build();
            } catch (Throwable e) {
                thrown.set(e);
            }
        });
        thread.start();
        thread.join();
        // If build threw nothing, thrown.get() is null, and the test fails here as well.
        assertEquals(IllegalArgumentException.class, thrown.get().getClass());
    }

    private static ImsConfigBuilder builder() {
        final ImsConfigBuilder builder = new ImsConfigBuilder("widget", RuntimeEnvironment.getApplication());
        builder.setUriBuilders(Collections.singletonMap(Pattern.compile(".*"), new ImsUriBuilder("http://127.0.0.1/$c$")));
        return builder;
    }

    private static List<String> names(final ImsClient client, final ImsImageSetId setId) {
        final List<String> names = new ArrayList<String>();
        for (ImsImageProfile profile : client.resolveProfiles(setId)) {
            names.add(profile.getName());
        }
        // Sorted so the checks do not depend on the order resolveProfiles returns.
        Collections.sort(names);
        return names;
    }
}

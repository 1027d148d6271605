/*
 * Checks that InspectorTool, on a debug build, runs each registered IInspectable on the main
 * looper. What the inspectable writes goes into one new folder under InspectorTool.DIRECTORY, with
 * one file per writer named after the package and the stream name. A volume key pattern also
 * starts an inspection. An unregistered inspectable, or any inspectable on a user build, is not
 * run.
 */
package com.amazon.device.ims.sau.inspector;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.KeyEvent;

import com.amazon.device.ims.sau.system.BuildVariants;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.Writer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InspectorToolTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> inspections = new ArrayList<String>();

    /**
     * Counts each run and writes through two writers. The first is released, and the second is
     * left to the tool. The text file holds the count at the time of the run.
     */
    private final IInspectable inspectable = writerFactory -> {
        inspections.add("inspected");
        final Writer released = writerFactory.createWriter(StreamType.TEXT_FILE, "state");
        released.write("state " + inspections.size());
        writerFactory.releaseWriter(released);
        writerFactory.createWriter(StreamType.CSV_FILE, "table").write("a,b");
    };

    @After
    public void tearDown() {
        BuildVariants.reset();
    }

    @Test
    public void debugBuildInspectsRegisteredInspectables() throws Exception {
        BuildVariants.set("userdebug.10");
        // A debug variant is set first, so the registration is kept.
        InspectorTool.registerInspector(context, inspectable);

        InspectorTool.inspect(context);
        // The inspection is posted to the main looper, and idling the looper runs it before the
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, inspections.size());
        final File[] directories = new File(InspectorTool.DIRECTORY).listFiles();
        // Exactly one folder is created for the one inspection.
        assertEquals(1, directories.length);
        final File directory = directories[0];
        // The file name is the package name, an underscore and the stream name, with .txt for
        // TEXT_FILE and .csv for CSV_FILE. The unreleased CSV writer still reaches its file.
        assertEquals("state 1", read(new File(directory, context.getPackageName() + "_state.txt")));
        assertEquals("a,b", read(new File(directory, context.getPackageName() + "_table.csv")));

        // Each round sends a volume-up release and then a volume-down press. The count stays 1
        // after rounds one and two and becomes 2 after round three, so three pairs trigger an
        // inspection.
        for (int i = 0; i < 3; i++) {
            InspectorTool.detectPattern(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP), context);
            InspectorTool.detectPattern(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN), context);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(i < 2 ? 1 : 2, inspections.size());
        }

        InspectorTool.unregisterInspector(context, inspectable);
        InspectorTool.inspect(context);
        shadowOf(Looper.getMainLooper()).idle();
        // The count stays at 2 because the unregistered inspectable is no longer run.
        assertEquals(2, inspections.size());
    }

    @Test
    public void userBuildRegistersNothing() {
        BuildVariants.set("user.20");
        InspectorTool.registerInspector(context, inspectable);
        InspectorTool.inspect(context);
        shadowOf(Looper.getMainLooper()).idle();
        // On a user build nothing is run, even though registerInspector was called.
        assertEquals(0, inspections.size());
    }

    private static String read(final File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()));
    }
}

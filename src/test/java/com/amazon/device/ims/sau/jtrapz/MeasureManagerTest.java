/*
 * Checks MeasureManager in its two modes. By default, measures write 'traceId extra1 extra2' lines
 * under the manager's tag, but only after setConfig turns the log on. Each measure name and
 * attribute pair gets its own trace id. In nano-time mode, each record is logged under 'tag[name]'
 * with the id and both extras, and a stop adds the duration in ms.
 */
package com.amazon.device.ims.sau.jtrapz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.amazon.device.ims.sau.system.BuildVariants;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MeasureManagerTest {

    @After
    public void tearDown() {
        BuildVariants.reset();
    }

    @Test
    public void trapzModeRecordsTraceIdAndExtrasWhileTheLogIsEnabled() {
        final MeasureManager manager = new MeasureManager("Trapz");
        final StartStopMeasure load = manager.createStartStopMeasure("load");
        final InstantMeasure memory = manager.createInstantMeasure("memory");

        load.start();
        // Before setConfig, a start leaves nothing in the log.
        assertEquals(List.of(), logs("Trapz"));

        manager.setConfig(true, false);
        // The records trace as follows: start(7) logs '7 1', record(3) logs '1 3' and stop logs '0
        // 0'. The instant measure logs '42 0' for record(42) and '42 9' for record(42, 9).
        load.start(7);
        load.record(3);
        load.stop();
        memory.record(42);
        memory.record(42, 9);
        final String id = logs("Trapz").get(0).split(" ")[0];
        final String memoryId = logs("Trapz").get(3).split(" ")[0];
        // The two measures have different names, so they get different trace ids.
        assertNotEquals(id, memoryId);
        assertEquals(List.of(id + " 7 1", id + " 1 3", id + " 0 0", memoryId + " 42 0", memoryId + " 42 9"),
                logs("Trapz"));

        // A new extra changes the attributes, so the next record gets a new trace id. The second
        // attribute then reads 'n/a'.
        memory.setExtra("heap");
        memory.record(1);
        assertNotEquals(memoryId, logs("Trapz").get(5).split(" ")[0]);
        assertEquals("heap", memory.getAttribute1());
        assertEquals("n/a", memory.getAttribute2());
    }

    @Test
    public void nanoTimeModeLogsEachRecordWithTheStopDuration() throws Exception {
        // An engineering build is set before the manager is made.
        BuildVariants.set("eng.build.00");
        final MeasureManager manager = new MeasureManager("Nano")
                .setMeasurementMode(MeasureManager.MeasurementMode.MEASURE_USING_NANO_TIME);
        final StartStopMeasure load = manager.createStartStopMeasure("load");

        load.start();
        // The sleep gives the stop a duration to report.
        Thread.sleep(5);
        load.stop(2);
        manager.createInstantMeasure("memory").record(42);

        final List<String> loadLogs = logs("Nano[load]");
        assertEquals(2, loadLogs.size());
        // In this mode, start logs extra1 0 and extra2 1, and stop(2) logs extra1 2 and extra2 0,
        // followed by the duration in ms.
        assertTrue(loadLogs.get(0), loadLogs.get(0).matches("id: \\d+, extra1: 0, extra2: 1"));
        assertTrue(loadLogs.get(1), loadLogs.get(1).matches("id: \\d+, extra1: 2, extra2: 0, comment: duration is \\d+ms"));
        assertEquals(1, logs("Nano[memory]").size());
        // In this mode nothing is logged under the bare manager tag, only under tag[measure].
        assertEquals(List.of(), logs("Nano"));
    }

    @Test(expected = IllegalArgumentException.class)
    public void nullAttributesAreRefused() {
        // A null first attribute is refused with IllegalArgumentException.
        new MeasureManager("Refused").createInstantMeasure("memory").setExtra(null, "x");
    }

    /**
     * Returns the messages logged under the tag, in order, from Robolectric's log shadow.
     */
    private static List<String> logs(final String tag) {
        final List<String> lines = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            lines.add(item.msg);
        }
        return lines;
    }
}

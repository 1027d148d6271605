/*
 * Checks Logger. Messages at or above its level go to the Android log under 'tag[name]', with
 * format arguments applied and any exception attached. Levels can be turned on from a level upward
 * or one at a time. The default level is Warning under the test build. Also checks that
 * PrivateObject prints ***** unless the logpii property is 1, and that a property value once read
 * is kept for a while.
 */
package com.amazon.device.ims.sau.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoggerTest {

    @Test
    public void logsFromItsLevelUpwards() {
        final Logger logger = new Logger("Tag", "name", LogLevel.Info);
        logger.v("verbose");
        logger.d("debug %d", 1);
        logger.i("info %d", 2);
        logger.w("warning");
        logger.e(new IllegalStateException("cause"), "error %s", "x");
        logger.wtf("wtf");
        // At level Info, verbose and debug are dropped. Each line is the Log priority code
        // followed by the message.
        assertEquals(List.of(Log.INFO + " info 2", Log.WARN + " warning", Log.ERROR + " error x",
                Log.ASSERT + " wtf"), logs("Tag[name]"));
        // The third record, the error, carries the exception passed to e.
        assertEquals("cause", ShadowLog.getLogsForTag("Tag[name]").get(2).throwable.getMessage());

        logger.enableFrom(LogLevel.Verbose);
        // enableFrom(Verbose) turns on every level from Verbose up, and Debug alone is then turned
        // off.
        logger.enable(LogLevel.Debug, false);
        assertTrue(logger.isEnabled(LogLevel.Verbose));
        assertFalse(logger.isEnabled(LogLevel.Debug));
        logger.resetToDefaults();
        // After resetToDefaults, even Wtf reports disabled.
        assertFalse(logger.isEnabled(LogLevel.Wtf));
    }

    @Test
    public void defaultLevelDependsOnTheBuild() {
        // With no variant set by this test, the default level is Warning, so a Logger given only a
        // tag drops Info.
        assertEquals(LogLevel.Warning, LogLevel.getDefault());
        final Logger logger = new Logger("Default");
        assertFalse(logger.isEnabled(LogLevel.Info));
        assertTrue(logger.isEnabled(LogLevel.Warning));
    }

    @Test
    public void privateObjectIsMaskedByTheLogPiiProperty() {
        final Object wrapped = PrivateObject.wrap("secret");

        ShadowSystemProperties.override("com.amazon.kindle.logpii", "0");
        assertEquals("*****", wrapped.toString());
        // SystemClock.sleep moves Robolectric's clock without real waiting. The value stays masked
        // after the long sleep.
        SystemClock.sleep(1000000);
        assertEquals("*****", String.format("%s", wrapped));
        assertEquals("*****", wrapped.toString());

        ShadowSystemProperties.override("com.amazon.kindle.logpii", "1");
        // The value is still masked right after switching to 1, because the 0 read earlier is
        // still held. After the 21 s sleep, the 1 is picked up.
        assertEquals("*****", wrapped.toString());
        SystemClock.sleep(21000);
        // The width and left-justify flags apply to the unmasked text: 'secret' is padded to 10
        // characters.
        assertEquals("[secret    ]", String.format("[%-10s]", wrapped));
        // Wrapping null gives the text 'null'.
        assertEquals("null", PrivateObject.wrap(null).toString());
    }

    private static List<String> logs(final String tag) {
        final List<String> lines = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            lines.add(item.type + " " + item.msg);
        }
        return lines;
    }
}

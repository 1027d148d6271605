/*
 * Stand-in for the device's tracing facility (TLogger). There is no trace buffer here: trace
 * ids are handed out per distinct name and attributes, and a record is written to the Android
 * log while the log is enabled.
 */
package amazon.profile;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public final class TLogger {

    private final String componentName;
    private final Map<String, Integer> traceIds = new HashMap<String, Integer>();
    private volatile boolean logEnabled;

    TLogger(final String componentName) {
        this.componentName = componentName;
    }

    public TLogger enableLog(final boolean enable) {
        logEnabled = enable;
        return this;
    }

    public TLogger enableTrapz(final boolean enable) {
        // No trace buffer on this stand-in: only the log records.
        return this;
    }

    public synchronized int getTraceId(final String name, final String attribute1, final String attribute2) {
        final String key = name + '\u0000' + attribute1 + '\u0000' + attribute2;
        Integer traceId = traceIds.get(key);
        if (traceId == null) {
            traceId = traceIds.size() + 1;
            traceIds.put(key, traceId);
        }
        return traceId;
    }

    public void l(final int traceId, final int extra1, final int extra2) {
        if (logEnabled) {
            Log.i(componentName, traceId + " " + extra1 + " " + extra2);
        }
    }
}

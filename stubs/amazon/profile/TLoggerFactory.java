/*
 * Stand-in for the device's tracing facility (TLoggerFactory): hands out the loggers that the
 * sau measures write through.
 */
package amazon.profile;

public final class TLoggerFactory {

    private TLoggerFactory() {
    }

    public static TLogger getLogger(final String componentName) {
        return new TLogger(componentName);
    }
}

package com.amazon.device.ims.sau.system;

/**
 * Reads the platform's system properties (android.os.SystemProperties, hidden from the SDK).
 */
public final class SystemProperties {

    private SystemProperties() {
        // EMPTY
    }

    /**
     * @param key Name of the property.
     * @param def Value answered when the property is unset or can't be read.
     * @return The property's value, or {@code def}.
     */
    public static String get(final String key, final String def) {
        try {
            return (String) Class.forName("android.os.SystemProperties")
                    .getMethod("get", String.class, String.class).invoke(null, key, def);
        } catch (ReflectiveOperationException | RuntimeException e) {
            return def;
        }
    }
}

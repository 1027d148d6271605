package com.amazon.device.ims;

/**
 * Collection of small utility methods.
 */
class ImsUtils {

    private ImsUtils() {}

    static String getTag(final Class<?> classObject) {
        return "TabletIMS." + classObject.getSimpleName();
    }
}

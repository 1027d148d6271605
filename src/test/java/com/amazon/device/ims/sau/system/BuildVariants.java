package com.amazon.device.ims.sau.system;

import org.robolectric.shadows.ShadowBuild;

import java.lang.reflect.Field;

/**
 * Sets the build variant for a test: BuildVariant keeps the one it read first in a static.
 */
public final class BuildVariants {

    private BuildVariants() {
    }

    /** Sets the incremental version and has BuildVariant read it again. */
    public static void set(final String incrementalVersion) {
        ShadowBuild.setVersionIncremental(incrementalVersion);
        reset();
    }

    /** Has BuildVariant read the incremental version again. */
    public static void reset() {
        try {
            final Field current = BuildVariant.class.getDeclaredField("current");
            current.setAccessible(true);
            current.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}

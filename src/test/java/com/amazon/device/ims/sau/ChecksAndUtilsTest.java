/*
 * Checks the sau helpers. ParamCheck throws IllegalArgumentException and StateCheck throws
 * IllegalStateException when a value breaks its rule. LazyObject creates its value once, on the
 * first get. Utils.digestString returns a hex digest. BuildVariant is derived from the incremental
 * version string.
 */
package com.amazon.device.ims.sau;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.amazon.device.ims.sau.system.BuildVariant;
import com.amazon.device.ims.sau.system.BuildVariants;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChecksAndUtilsTest {

    @After
    public void tearDown() {
        // BuildVariant keeps the variant it read first in a static, so it is cleared after every
        // test. Without this, a variant set by one test would carry over into the next.
        BuildVariants.reset();
    }

    @Test
    public void paramCheckRefusesWhatItsRuleExcludes() {
        // These calls must pass. Zero counts as not negative, and between includes both ends: 3
        // and 5 both pass for the range 3..5.
        ParamCheck.notEmpty("x");
        ParamCheck.notEmpty(List.of(1));
        ParamCheck.notNull(1);
        ParamCheck.positive(1);
        ParamCheck.notNegative(0);
        ParamCheck.between(3, 3, 5, "value");
        ParamCheck.between(5, 3, 5, "value");

        assertRefused(IllegalArgumentException.class, () -> ParamCheck.notEmpty(""));
        // A null string is refused like an empty one, with IllegalArgumentException rather than a
        // NullPointerException.
        assertRefused(IllegalArgumentException.class, () -> ParamCheck.notEmpty((String) null));
        assertRefused(IllegalArgumentException.class, () -> ParamCheck.notEmpty(List.of()));
        assertRefused(IllegalArgumentException.class, () -> ParamCheck.notNull(null));
        assertRefused(IllegalArgumentException.class, () -> ParamCheck.positive(0));
        // positive and notNegative have overloads for int, long, short and byte, and each overload
        // is tested at its boundary.
        assertRefused(IllegalArgumentException.class, () -> ParamCheck.positive(0L));
        assertRefused(IllegalArgumentException.class, () -> ParamCheck.positive((short) 0));
        assertRefused(IllegalArgumentException.class, () -> ParamCheck.positive((byte) 0));
        assertRefused(IllegalArgumentException.class, () -> ParamCheck.notNegative(-1));
        assertRefused(IllegalArgumentException.class, () -> ParamCheck.notNegative(-1L));
        assertRefused(IllegalArgumentException.class, () -> ParamCheck.notNegative((short) -1));
        assertRefused(IllegalArgumentException.class, () -> ParamCheck.notNegative((byte) -1));
        assertRefused(IllegalArgumentException.class, () -> ParamCheck.between(6, 3, 5, "value"));
        assertRefused(IllegalArgumentException.class, () -> ParamCheck.between(2, 3, 5, "value"));
    }

    @Test
    public void stateCheckRefusesTheWrongState() {
        StateCheck.isTrue(true, "state");
        StateCheck.isFalse(false, "state");
        StateCheck.isNull(null, "state");
        StateCheck.isNotNull(1, "state");

        assertRefused(IllegalStateException.class, () -> StateCheck.isTrue(false, "state"));
        assertRefused(IllegalStateException.class, () -> StateCheck.isFalse(true, "state"));
        assertRefused(IllegalStateException.class, () -> StateCheck.isNull(1, "state"));
        assertRefused(IllegalStateException.class, () -> StateCheck.isNotNull(null, "state"));
    }

    @Test
    public void lazyObjectIsCreatedOnce() {
        // A one-element array lets the anonymous subclass count calls, because a captured local
        // must be effectively final.
        final int[] creations = new int[1];
        final LazyObject<Object> lazy = new LazyObject<Object>() {
            @Override
            protected Object create() {
                creations[0]++;
                return new Object();
            }
        };
        // Nothing is created before the first get.
        assertEquals(0, creations[0]);
        final Object first = lazy.get();
        // The second get returns the same reference, and create ran only once.
        assertTrue(first == lazy.get());
        assertEquals(1, creations[0]);
    }

    @Test
    public void digestStringIsTheHexMd5() {
        // Both expected values are 32 lowercase hex characters with no separators, so the digest
        // must be written in that form.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Utils.digestString("abc"));
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", Utils.digestString(""));
    }

    @Test
    public void buildVariantComesFromTheIncrementalVersion() {
        // Each variant is set, then read back. eng gives Engineering and release gives
        // ReleaseDebug, and both count as debug builds. user gives User, and a string with no
        // known variant gives Unknown; neither is a debug build.
        BuildVariants.set("eng.00");
        assertEquals(BuildVariant.Engineering, BuildVariant.getCurrent());
        assertTrue(BuildVariant.isDebugBuild());

        BuildVariants.set("release.30");
        assertEquals(BuildVariant.ReleaseDebug, BuildVariant.getCurrent());
        assertTrue(BuildVariant.isDebugBuild());

        BuildVariants.set("user.20");
        assertEquals(BuildVariant.User, BuildVariant.getCurrent());
        assertFalse(BuildVariant.isDebugBuild());

        BuildVariants.set("unknown");
        assertEquals(BuildVariant.Unknown, BuildVariant.getCurrent());
        assertFalse(BuildVariant.isDebugBuild());
    }

    /**
     * Runs the check and requires it to throw exactly the given class; a subclass fails the
     * assertEquals below.
     */
    private static void assertRefused(final Class<? extends RuntimeException> type, final Runnable check) {
        try {
            check.run();
            // fail throws an AssertionError, which is not a RuntimeException, so the catch below
            // does not swallow an accepted call.
            fail("accepted");
        } catch (RuntimeException e) {
            assertEquals(type, e.getClass());
        }
    }
}

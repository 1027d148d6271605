/*
 * Checks IndexRange as a span from start up to an exclusive end. union covers both ranges and
 * ignores an empty one. except writes what lies before and after another range into two
 * out-parameters. The halves split at the center. A start above the end is refused.
 */
package com.amazon.device.ims.sau;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.List;

public class IndexRangeTest {

    @Test
    public void unionSpansBothRangesAndSkipsEmptyOnes() {
        // The union of 2..5 and 8..12 is 2..12, so the gap from 5 to 8 is covered too.
        assertEquals(new IndexRange(2, 12), new IndexRange(2, 5).union(new IndexRange(8, 12)));
        assertEquals(new IndexRange(2, 5), new IndexRange(2, 5).union(new IndexRange()));
        assertEquals(new IndexRange(8, 12), new IndexRange().union(new IndexRange(8, 12)));
    }

    @Test
    public void exceptLeavesWhatLiesOutsideTheOtherRange() {
        final IndexRange left = new IndexRange();
        final IndexRange right = new IndexRange();

        // The same left and right objects are reused across the calls, so except must overwrite
        // both, and empty a side where nothing remains.
        new IndexRange(0, 10).except(new IndexRange(3, 6), left, right);
        assertEquals(new IndexRange(0, 3), left);
        assertEquals(new IndexRange(6, 10), right);

        // With 5..15 overlapping the end, only 0..5 remains, on the left.
        new IndexRange(0, 10).except(new IndexRange(5, 15), left, right);
        assertEquals(new IndexRange(0, 5), left);
        assertTrue(right.isEmpty());

        new IndexRange(0, 10).except(new IndexRange(0, 10), left, right);
        assertTrue(left.isEmpty());
        assertTrue(right.isEmpty());

        // A range lying wholly after this one leaves all of 0..10 on the left and an empty right.
        new IndexRange(0, 10).except(new IndexRange(20, 30), left, right);
        assertEquals(new IndexRange(0, 10), left);
        assertTrue(right.isEmpty());
    }

    @Test
    public void halvesSplitAtTheCenter() {
        final IndexRange range = new IndexRange(2, 9);
        // The center of 2..9 is 5, which is 11/2 rounded down, so the left half is 2..5 and the
        // right half is 5..9.
        assertEquals(new IndexRange(2, 5), range.leftHalf());
        assertEquals(new IndexRange(5, 9), range.rightHalf());
        assertTrue(range.isWithin(2));
        // The end is exclusive, so 9 is outside and toList stops at 8.
        assertFalse(range.isWithin(9));
        assertEquals(List.of(2, 3, 4, 5, 6, 7, 8), range.toList());
        // fromStart(4) keeps the part from the start up to 4, and toEnd(4) keeps the part from 4
        // to the end.
        assertEquals(new IndexRange(2, 4), range.fromStart(4));
        assertEquals(new IndexRange(4, 9), range.toEnd(4));

        final IndexRange empty = new IndexRange(6, 6);
        assertTrue(empty.leftHalf().isEmpty());
        assertTrue(empty.rightHalf().isEmpty());
    }

    @Test(expected = IllegalArgumentException.class)
    public void reversedBoundsAreRefused() {
        new IndexRange(5, 2);
    }
}

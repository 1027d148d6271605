/*
 * Checks that ImsThreadFactory names each thread after its group name, a counter starting at 1 and
 * the priority, puts threads in a thread group of that name, and refuses a priority above
 * Thread.MAX_PRIORITY.
 */
package com.amazon.device.ims;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ImsThreadFactoryTest {

    @Test
    public void threadsAreNamedAfterGroupIdAndPriority() {
        final ImsThreadFactory factory = new ImsThreadFactory("Work", 3);
        final Thread first = factory.newThread(() -> { });
        final Thread second = factory.newThread(() -> { });
        assertEquals("Work [#1->P3]", first.getName());
        assertEquals("Work [#2->P3]", second.getName());
        assertEquals(3, second.getPriority());
        assertEquals("Work", first.getThreadGroup().getName());
        // A factory given only a name uses priority 5, and its counter starts again at 1, so each
        // factory counts its own threads.
        assertEquals("Default [#1->P5]", new ImsThreadFactory("Default").newThread(() -> { }).getName());
    }

    @Test(expected = IllegalArgumentException.class)
    public void priorityOutOfRangeIsRefused() {
        new ImsThreadFactory("Work", Thread.MAX_PRIORITY + 1);
    }
}

/*
 * Checks UnboundedObjectPool through a factory that records each object it creates and destroys.
 * Without a lock and from size 0, the pool grows to 1, 2 and then 4 objects, and freeExtraSpace
 * destroys the free ones. With a lock and per-item growth, it grows one object at a time, hands
 * released objects out again, and destroy destroys the free objects.
 */
package com.amazon.device.ims.sau;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

@RunWith(RobolectricTestRunner.class)
public class UnboundedObjectPoolTest {

    private final List<Object> created = new ArrayList<Object>();
    private final List<Object> destroyed = new ArrayList<Object>();

    /**
     * Records creations and destructions so the tests can count how many objects the pool made and
     * freed.
     */
    private final IObjectPool.IFactory<Object> factory = new IObjectPool.IFactory<Object>() {
        @Override
        public Object create() {
            final Object object = new Object();
            created.add(object);
            return object;
        }

        @Override
        public Object[] createArray(final int size) {
            return new Object[size];
        }

        @Override
        public void destroy(final Object object) {
            destroyed.add(object);
        }
    };

    @Test
    public void withoutLockGrowsQuadraticallyAndFreesWhatIsReleased() {
        // Initial size 0 without a lock: the size goes 1, 2, 4 as three objects are obtained, and
        // getCapacity reports -1 for this unbounded pool.
        final IObjectPool<Object> pool = new UnboundedObjectPool<Object>(factory, 0);
        final Object first = pool.obtain();
        assertEquals(1, pool.getSize());
        final Object second = pool.obtain();
        assertEquals(2, pool.getSize());
        pool.obtain();
        assertEquals(4, pool.getSize());
        assertEquals(3, pool.getUseCount());
        assertEquals(-1, pool.getCapacity());

        pool.release(first);
        pool.release(second);
        // Releasing null is accepted and has no effect: after two real releases, one object is
        // still in use.
        pool.release(null);
        assertEquals(1, pool.getUseCount());
        // Only the one object in use is kept, so 3 of the 4 created objects are destroyed.
        pool.freeExtraSpace();
        assertEquals(1, pool.getSize());
        assertEquals(3, destroyed.size());
        assertEquals(4, created.size());
    }

    @Test
    public void withLockGrowsPerItemAndReusesReleasedObjects() {
        // With initial size 1 and per-item growth, obtaining three objects grows the pool to
        // exactly 3.
        final IObjectPool<Object> pool = new UnboundedObjectPool<Object>(new ReentrantLock(), factory, 1,
                UnboundedObjectPool.GrowthMethod.PER_ITEM_GROWTH);
        final Object[] objects = pool.obtainArray(3);
        assertEquals(3, pool.getSize());
        assertNotSame(objects[0], objects[1]);
        // A negative count returns null rather than throwing.
        assertNull(pool.obtainArray(-1));

        pool.releaseArray(objects);
        assertEquals(0, pool.getUseCount());
        // The first released object is the next one handed out, and no new object is created.
        assertSame(objects[0], pool.obtain());
        assertEquals(3, created.size());

        pool.destroy();
        // destroy frees the 2 free objects, and the one obtained above still counts in getSize.
        assertEquals(2, destroyed.size());
        assertEquals(1, pool.getSize());
    }

    @Test(expected = IllegalArgumentException.class)
    public void negativeInitialSizeIsRefused() {
        new UnboundedObjectPool<Object>(factory, -1);
    }
}

package com.amazon.device.ims.sau;

import android.util.Log;

import java.util.ArrayDeque;
import java.util.concurrent.locks.Lock;

/**
 * This is a generic implementation of an object pool with an unlimited capacity: released objects
 * are always kept in the pool.
 *
 * @see IObjectPool
 *
 * @param <T> Type of managed objects.
 */
public final class UnboundedObjectPool<T> implements IObjectPool<T> {

    /** Logging tag. */
    private static final String TAG = Utils.getTag(UnboundedObjectPool.class);

    /** Default value for the initial pool size. */
    public static final int DEFAULT_INITIAL_POOL_SIZE = 4;

    /**
     * Empty lock, default if none was provided at construction: this lock performs no operation.
     */
    private static final Lock NO_OP_LOCK = new NoOpLock();

    /**
     * Ordered collection of currently available objects. It will be resized upon the first
     * {@linkplain #obtain() grab} and over {@linkplain #release(Object) release}
     * operations: new items are pushed in, the first item is grabbed.
     */
    private final ArrayDeque<T> pool;

    /** Current size of the object pool. */
    private int poolSize;

    /** Factory method called to create a new instance. */
    private final IFactory<T> factory;

    /** Lock used to implement thread-safety. */
    private final Lock lock;

    /**
     * Defined the internal growth method, i.e. the way the internal buffer expands upon request.
     */
    private final GrowthMethod growthMethod;

    /**
     * Constructor.
     *
     * <p>Create an unbounded object pool, with a default initial size of {@value
     * #DEFAULT_INITIAL_POOL_SIZE}, and without a provided lock.</p>
     *
     * @param factory Factory method used to instantiate the object pool.
     */
    public UnboundedObjectPool(final IFactory<T> factory) {
        this(null, factory, DEFAULT_INITIAL_POOL_SIZE, null);
    }

    /**
     * Constructor.
     *
     * <p>Create an unbounded object pool, without a provided lock.</p>
     *
     * @param factory Factory method used to instantiate the object pool.
     * @param initialPoolSize Initial pool size: the number of items in the pool.
     */
    public UnboundedObjectPool(final IFactory<T> factory, final int initialPoolSize) {
        this(null, factory, initialPoolSize, null);
    }

    /**
     * Constructor.
     *
     * @param lock Lock used for thread-safety implementation, or {@code null} if the caller prefers
     *            not thread safe performances.
     * @param factory Factory method used to instantiate the object pool.
     * @param initialPoolSize Initial pool size: the number of items in the pool.
     */
    public UnboundedObjectPool(final Lock lock, final IFactory<T> factory,
            final int initialPoolSize) {
        this(lock, factory, initialPoolSize, null);
    }

    /**
     * Constructor.
     *
     * @param lock Lock used for thread-safety implementation, or {@code null} if the caller prefers
     *            not thread safe performances.
     * @param factory Factory method used to instantiate the object pool. Cannot be {@code null}.
     * @param initialPoolSize Initial pool size: the number of items in the pool. Must be positive or
     *            zero.
     * @param growthMethod Growth method, or {@code null} if default should be applied. Defaults
     *            to quadratic growth.
     */
    public UnboundedObjectPool(final Lock lock, final IFactory<T> factory, final int initialPoolSize,
            final GrowthMethod growthMethod) {

        ParamCheck.notNull(factory);
        if (initialPoolSize < 0) {
            throw new IllegalArgumentException("Initial pool size must be positive or zero.");
        }

        this.lock = lock != null ? lock : UnboundedObjectPool.NO_OP_LOCK;
        this.growthMethod = growthMethod != null ? growthMethod :
            GrowthMethod.QUADRATIC_GROWTH;
        this.pool = new ArrayDeque<T>();
        this.poolSize = 0;
        this.factory = factory;

        // Pre-populate the object pool with as many objects as specified. This call MUST be called
        // after all member attributes are initialized.
        increasePoolSize(initialPoolSize);
    }

    /*
     * @see IObjectPool#obtain()
     */
    @Override
    public T obtain() {
        return getOrCreate();
    }

    /*
     * @see IObjectPool#obtainArray(int)
     */
    @Override
    public T[] obtainArray(final int size) {
        T[] arr = null;

        if (size < 0) {
            Log.e(TAG, "Invalid array size requested: " + size);
        } else {
            arr = factory.createArray(size);
            final int arrLen = arr.length;

            lock.lock();
            try {
                for (int i = 0; i < arrLen; i++) {
                    arr[i] = obtain();
                }
            } finally {
                lock.unlock();
            }
        }

        return arr;
    }

    /*
     * @see IObjectPool#release(T)
     */
    @Override
    public void release(final T object) {
        if (object != null) {
            lock.lock();
            try {
                pool.add(object);
            } finally {
                lock.unlock();
            }
        }
    }

    /*
     * @see IObjectPool#releaseArray(T[])
     */
    @Override
    public void releaseArray(final T[] array) {
        if (array != null) {
            final int arrLen = array.length;

            lock.lock();
            try {
                for (int i = 0; i < arrLen; i++) {
                    release(array[i]);
                }
            } finally {
                lock.unlock();
            }
        }
    }

    /*
     * @see IObjectPool#freeExtraSpace()
     */
    @Override
    public void freeExtraSpace() {
        lock.lock();
        try {
            resizePool(poolSize - pool.size());
        } finally {
            lock.unlock();
        }
    }

    /*
     * @see IObjectPool#destroy()
     */
    @Override
    public void destroy() {
        lock.lock();
        try {
            while (!pool.isEmpty()) {
                factory.destroy(pool.pop());
                poolSize--;
            }
        } finally {
            lock.unlock();
        }
    }

    /*
     * @see IObjectPool#getCapacity()
     */
    @Override
    public int getCapacity() {
        return -1; // -1 == unlimited size
    }

    /*
     * @see IObjectPool#getSize()
     */
    @Override
    public int getSize() {
        lock.lock();
        try {
            return this.poolSize;
        } finally {
            lock.unlock();
        }
    }

    /*
     * @see IObjectPool#getUseCount()
     */
    @Override
    public int getUseCount() {
        lock.lock();
        try {
            return this.poolSize - this.pool.size();
        } finally {
            lock.unlock();
        }
    }

    /*
     * @see java.lang.Object#finalize()
     */
    @Override
    protected void finalize() throws Throwable {
        destroy();
        super.finalize();
    }

    // *********************************************************************************************
    // Helpers
    // *********************************************************************************************

    /**
     * Either grab an item of the pool or create it, and if necessary enlarge the pool capacity.
     *
     * <p>This removes an item from the pool, i.e. {@link ArrayDeque#pop()}.</p>
     *
     * @return An object.
     */
    private T getOrCreate() {
        lock.lock();
        try {

            if (this.pool.isEmpty()) {
                if (growthMethod == GrowthMethod.QUADRATIC_GROWTH) {
                    resizePool(this.poolSize == 0 ? 1 : this.poolSize * 2);
                } else if (growthMethod == GrowthMethod.PER_ITEM_GROWTH) {
                    resizePool(this.poolSize + 1);
                } else {
                    throw new IllegalStateException("Unknown growth method detected: "
                            + (growthMethod == null ? "null" : growthMethod));
                }
            }

            return this.pool.pop();
        } finally {
            lock.unlock();
        }
    }

    /**
     * Change the pool size. This method takes over to {@code increasePoolSize} and {@code
     * decreasePoolSize} to resize the pool when objects must be created or destroyed.
     *
     * @param size New pool size: the number of objects it is capable to store in memory for further
     *            uses.
     */
    private void resizePool(final int size) {

        if (size != this.poolSize) {
            if (size > this.poolSize) {
                increasePoolSize(size);
            } else if (size < this.poolSize) {
                decreasePoolSize(size);
            }
        }
    }

    /**
     * Increase the pool size. This method allocates memory in advance for future uses. Those won't
     * be destroyed and will remain until a call to {@link #destroy()} is performed.
     *
     * @param size New pool size.
     */
    private void increasePoolSize(final int size) {

        if (size < this.poolSize) {
            throw new IllegalArgumentException("Cannot increase pool size from " + this.poolSize
                    + " to " + size);
        }

        final int newSpots = size - this.poolSize;

        for (int i = 0; i < newSpots; i++) {
            this.pool.push(factory.create());
        }

        this.poolSize += newSpots;
    }

    /**
     * Decrease the pool size. This method destroys available objects of the pool until it reaches
     * the requested size.
     *
     * <p>The provided {@code size} is constrained so that it is <i>not bigger than the current pool
     * size</i> and <i>the delta between size and the current pool size is not bigger than the
     * number of objects</i> currently in the pool.</p>
     *
     * @param size New pool size.
     */
    private void decreasePoolSize(final int size) {

        if (size > this.poolSize) {
            throw new IllegalArgumentException("Cannot decrease pool size from " + this.poolSize
                    + " to " + size + ": requested size is large.");
        }
        if (this.poolSize - size > this.pool.size()) {
            throw new IllegalArgumentException("Cannot decrease pool size from " + this.poolSize
                    + " to " + size + ": not enough object released.");
        }

        final int extraSpots = this.poolSize - size;

        for (int i = 0; i < extraSpots; i++) {
            factory.destroy(this.pool.pop());
        }

        this.poolSize -= extraSpots;
    }


    /**
     * Define the ways the internal buffer should grow.
     */
    public static enum GrowthMethod {
        /** Default method: quadratic growth. This mode doubles the pool size. */
        QUADRATIC_GROWTH,

        /** This mode grows the pool by one object at a time. */
        PER_ITEM_GROWTH,
    }
}

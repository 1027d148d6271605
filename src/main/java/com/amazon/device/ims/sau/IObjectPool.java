package com.amazon.device.ims.sau;

/**
 * Represents an object pool: this structure manages creation and recycling of objects, to make
 * object re-use easier.
 *
 * <p>The object pool is <b>not thread-safe</b>, at least not by default: It is entirely the
 * responsibility of the caller to make sure the object pool is used in a thread-safe manner. Using
 * is without care may result in invalid internal state, and may lead to subtle bugs. On the upside,
 * a "raw" (not thread-safe) object pool will be between 2x and 10x faster than a "safe" (thread
 * safe) one. If multiple threads access the object pool at the same time, then the responsibility
 * of enforcing a proper thread-safe access lies entirely with the caller of that object pool.
 *
 * @param <T> Type of objects managed by that pool.
 */
public interface IObjectPool<T> {

    /**
     * Grab an object from the pool. It is then the caller responsibility to return it via {@link
     * #release(Object)} or {@link #releaseArray(Object[])} when it is done.
     *
     * @return Grabbed object, or {@code null} if no object could be retrieved.
     */
    public T obtain();

    /**
     * Grab an array of objects from the pool. It is then the caller responsibility to return it via
     * {@link #release(Object)} or {@link #releaseArray(Object[])} when it is done.
     *
     * <p>If this method returns without error (i.e. without throwing an exception), it is
     * guaranteed that all the slots of the returned array be populated with an object.
     *
     * @param size Size of the requested array.
     *
     * @return An array of {@code size} objects grabbed from the pool, or {@code null} if the array
     *         could not be retrieved or if the size is invalid.
     */
    public T[] obtainArray(final int size);

    /**
     * Return an object from the pool, so it may be re-used later.
     *
     * <p>The call to {@link #release(Object)} has no effect when {@code object} is {@code null}.
     *
     * @see #obtain()
     * @see #releaseArray(Object[])
     *
     * @param object Object to release, must have been attained from the pool.
     */
    public void release(final T object);

    /**
     * Return an array of objects from the pool, so their inner object may re-used later.
     *
     * <p>This method is equivalent to the iterative call to {@link #release(Object)}. In
     * particular, {@link #release(Object)} is called to release all the items in the array.
     *
     * <p>This method releases the entire array, no matter how many of its positions are populated.
     * If an element of the array is {@code null}, then it is simply not returned.
     *
     * <p>Note that the array itself is not part of pool. Limitations that apply to this structure
     * do not apply to a caller-provided array.
     *
     * @see #obtainArray(int)
     * @see #release(Object)
     *
     * @param array Array of object to return to the pool. Handling of {@code null} is up to the
     *            implementation, however it is recommended that {@code null} be handled gracefully.
     */
    public void releaseArray(final T[] array);

    /**
     * Frees as much memory as possible: this operation reduces the number of keys in the pool to
     * the strict minimum. It is up to the implementation to decide how much space is "extra
     * space". In the case of a bounded object pool, the final pool size after a call to this method
     * may be above zero: not all objects may have been returned to the pool.
     *
     * <p><b>Calling this method costs CPU time in order to save RAM.</b> It should be used only
     * when it is known that the pool won't be used for a long time and the space it requires must
     * be freed, while the time required to re-attain previously obtained objects will not be
     * missed.
     */
    public void freeExtraSpace();

    /**
     * Release all resources used by the object pool.
     *
     * <p>This method must be called when the object pool is not used any more (i.e. after the last
     * object was released) in order to free all used keys.
     *
     * <p>Failing to call {@link #destroy()} may result in a resource leak.</p>
     *
     * <p>After a call to {@link #destroy()} returns, calling {@link #release(Object)} or {@link
     * #obtain()} is an invalid operation.</p>
     */
    public void destroy();

    /**
     * Returns the current capacity of the object pool, i.e. the amount of items it can store before
     * having to recycle one. The pool size may vary, for instance if object in the pool manages
     * memory dynamically.
     *
     * @return Current capacity of that pool (number of available objects, or {@code -1} if there is
     *         no limit.
     */
    public int getCapacity();

    /**
     * Returns the pre-defined size of the array (i.e. the number of objects in the pool).
     *
     * @return Pool size.
     */
    public int getSize();

    /**
     * Returns the number of used objects in the pool, i.e. the objects obtained and not yet
     * released. If zero, this means the pool is not used (i.e. all objects were returned).
     *
     * @return The number used objects.
     */
    public int getUseCount();

    /**
     * Defines factory method capable to build, duplicate and destroy objects of the given type.
     *
     * <p>Usage of the object pool depends on the provided {@code IFactory} implementation. The
     * following methods must be implemented:
     * <li>{@link IFactory#create()}, to actually build objects.</li>
     * <li>{@link IFactory#createArray(int)}, to allocate arrays of objects.</li>
     * <li>{@link IFactory#destroy(Object)}, to release memory consumed by objects.</li></p>
     *
     * @param <T> Type of object created by this factory.
     */
    public static interface IFactory<T> {

        /**
         * Create a new object of specific type. This method is called by the object pool, when an
         * object is requested but none is available.
         *
         * @return A new object of type {@code T}.
         */
        public T create();

        /**
         * Create an array of objects of specific type.
         *
         * <p>If an array is requested, then the object pool simply calls this method before
         * proceeding with array population.</p>
         *
         * @param size Size of the array to create.
         *
         * @return An array of length {@code size}.
         */
        public T[] createArray(int size);

        /**
         * Permanently remove the provided object from the object pool. This method is called by the
         * pool when an object is released after the pool reached its maximum capacity, or in the
         * context of a {@link IObjectPool#freeExtraSpace()}, or at the end of the object pool life
         * cycle (i.e. algorithmically after the last clients calls {@link IObjectPool#release(Object)} or
         * after a call to {@link IObjectPool#destroy()}).
         *
         * @param object Object to destroy. <b>Handling of {@code null} is up to the
         *               implementation</b> however it is recommended that {@code null} be handled gracefully.
         */
        public void destroy(T object);
    }
}

package com.amazon.device.ims.sau;

/**
 * Represents an object that gets lazily created. It is designed for cases when an object is locally
 * used and must be shared across multiple instances of another (foreign) object.
 *
 * <p>A relevant use case would be to pass a {@code Rect} to a {@code ViewController} method:
 * instantiating it upon every instance is costly.</p>
 *
 * <p>The usage model is as follows: When its {@link #get()} method is called, then a lazily created
 * object is returned. If this object did not exist before, then it gets created at that point.
 * This class is not thread-safe.</p>
 *
 * @param <T> Type of lazily created object.
 */
public abstract class LazyObject<T> {

    /** Stored pointer. */
    private T ptr = null;

    /**
     * Object getter. If the target object doesn't exist, then it is created.
     *
     * @return This is the target object. It is guaranteed to be initialized and can be safely
     *         modified by implementors.
     */
    public T get() {

        if (ptr == null) {
            ptr = create();
        }

        return ptr;
    }

    /**
     * Provides the expected way to build the lazy object. This method is called the first time a
     * {@link #get()} is performed.
     *
     * @return A fully-functional, ready to be re-used object.
     */
    protected abstract T create();
}

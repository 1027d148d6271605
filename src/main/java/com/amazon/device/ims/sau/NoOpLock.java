package com.amazon.device.ims.sau;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;

/**
 * A lock that performs no operation: used where the caller prefers no thread-safety.
 */
final class NoOpLock implements Lock {

    @Override
    public void lock() {
        // EMPTY
    }

    @Override
    public void lockInterruptibly() {
        // EMPTY
    }

    @Override
    public boolean tryLock() {
        return true;
    }

    @Override
    public boolean tryLock(final long time, final TimeUnit unit) {
        return true;
    }

    @Override
    public void unlock() {
        // EMPTY
    }

    @Override
    public Condition newCondition() {
        throw new UnsupportedOperationException("A no-op lock has no condition.");
    }
}

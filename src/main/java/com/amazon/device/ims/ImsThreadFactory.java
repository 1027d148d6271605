package com.amazon.device.ims;

import com.amazon.device.ims.sau.ParamCheck;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Produces a new instance of a thread, belonging to a thread group, based on the name of the thread group. To be used
 * by Executors and pools that want to have a common thread naming practice.<br/>
 * <br/>
 * For example, if the thread group name is "T" then the newly produced threads will each be named "T [#id-&gt;Pn]",
 * where the id is an increasing number and n is the thread priority.
 */
class ImsThreadFactory
        implements ThreadFactory {

    private final AtomicInteger idGenerator = new AtomicInteger(0);
    private final ThreadGroup threadGroup;
    private final String baseName;
    private final int priority;

    /**
     * Initializes the ThreadFactory based on a certain threadgroup name and priority
     */
    ImsThreadFactory(final String name, final int priority) {
        ParamCheck.notEmpty(name);
        ParamCheck.between(priority, Thread.MIN_PRIORITY, Thread.MAX_PRIORITY, "Priority");
        threadGroup = new ThreadGroup(name);
        baseName = name;
        this.priority = priority;
    }

    /**
     * Initializes the ThreadFactory based on a certain threadgroup name. The priority is set to 5, the default thread
     * priority.
     */
    ImsThreadFactory(final String name) {
        this(name, Thread.NORM_PRIORITY);
    }

    /**
     * Creates a thread of specified priority and given name in the current thread group. Each thread will be labeled:
     * threadgroup name [#id->Pn], where id is a constantly growing number, and n is the priority.
     */

    @Override
    public Thread newThread(final Runnable runnable) {
        final Thread thread = new Thread(threadGroup, runnable,
                String.format("%s [#%d->P%d]", this.baseName, this.idGenerator.incrementAndGet(), this.priority));
        thread.setPriority(priority);

        return thread;
    }
}

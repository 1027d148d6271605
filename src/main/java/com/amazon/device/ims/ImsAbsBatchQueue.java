package com.amazon.device.ims;

import com.amazon.device.ims.sau.logging.LogLevel;
import com.amazon.device.ims.sau.logging.Logger;

import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.Executor;

/**
 * A base class for batch queues. The batch queues define the set of
 * {@link ImsBatch batches} they support ( {@link #supports(ImsBatch)}, as well
 * as the runnable that is supposed to do the work (
 * {@link #createRunnable(ImsBatch)}).
 * <p>
 * In order to facilitate selection of the batch queue, this class also defines
 * a utility class ( {@link PointsAttributor}) which attributes points based on
 * the {@link ImsImageProfile.Priority} and on the quantity of items.
 * </p>
 * <p>
 * A batch is executed by submitting the runnable created by
 * {@link #createRunnable(ImsBatch)} to the queue's executor.
 * </p>
 */
abstract class ImsAbsBatchQueue {
    private static final String INTERNAL_TAG = ImsUtils.getTag(ImsAbsBatchQueue.class);
    private final Logger log;

    private final String name;
    private final Executor executor;
    

    static class PointsAttributor {
        private static final int URGENT_POINTS = 30;
        private static final int HIGH_POINTS = 20;
        private static final int MEDIUM_POINTS = 10;
        private static final int LOW_POINTS = 0;
        private static final int PRIORITY_MODIFIER = 1;

        private static final Map<ImsImageProfile.Priority, Integer> priorityPoints =
                new EnumMap<ImsImageProfile.Priority, Integer>(ImsImageProfile.Priority.class);

        static {
            priorityPoints.put(ImsImageProfile.Priority.Urgent, URGENT_POINTS);
            priorityPoints.put(ImsImageProfile.Priority.High, HIGH_POINTS);
            priorityPoints.put(ImsImageProfile.Priority.Medium, MEDIUM_POINTS);
            priorityPoints.put(ImsImageProfile.Priority.Low, LOW_POINTS);
        }

        static int byPriority(ImsImageProfile.Priority priority) {
            return priorityPoints.get(priority);
        }

        static int byQuantity(int quantity) {
            return quantity * PRIORITY_MODIFIER;
        }
    }
    

    ImsAbsBatchQueue(String name, Executor executor) {
        this.name = name;
        this.executor = executor;
        
        this.log = new Logger(INTERNAL_TAG, name);
    }
    
    final String getName() {
        return name;
    }

    final void execute(ImsBatch batchItem) {
        if(log.isEnabled(LogLevel.Verbose)) {
            log.v("Executing batch in executor: ", batchItem);
        }
        
        Runnable runnable = createRunnable(batchItem);
        executor.execute(runnable);
    }
    
    abstract boolean supports(ImsBatch batchItem);
    abstract int getExecutionPoints(ImsBatch batchItem);
    abstract int getExecutionOrder(ImsBatch batchItem);
    abstract Runnable createRunnable(ImsBatch batchItem);
}

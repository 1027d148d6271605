package com.amazon.device.ims;

import com.amazon.device.ims.sau.StateCheck;
import com.amazon.device.ims.sau.logging.LogLevel;
import com.amazon.device.ims.sau.logging.Logger;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Selects the batch queue that processes a batch. The queue selector is built
 * from the {@link ImsAbsBatchQueue}s that get added to it.
 *
 * When a {@link ImsBatch} is given to the {@link #offer(ImsBatch)} method, this
 * selector scans all added batch queues and selects one that best qualifies for
 * this batch item. If no batch queue qualifies for the item, an
 * {@link IllegalStateException} is raised. For more detailed information on the
 * process of choosing a batch queue from within a queue selector, see the
 * {@link #offer(ImsBatch)} method.
 */
class ImsBatchQueueSelector {
    private static final String INTERNAL_TAG = ImsUtils.getTag(ImsBatchQueueSelector.class);
    private final Logger log = new Logger(INTERNAL_TAG);

    abstract static class PointsComparator implements Comparator<ImsAbsBatchQueue> {
        private ImsBatch batchItem = null;

        final void setBatchItem(ImsBatch batchItem) {
            this.batchItem = batchItem;
        }

        protected abstract int calculatePoints(ImsAbsBatchQueue queue);

        @Override
        public final int compare(ImsAbsBatchQueue lhs, ImsAbsBatchQueue rhs) {
            StateCheck.isNotNull(batchItem, "BatchItem");
            return calculatePoints(rhs) - calculatePoints(lhs);
        }
    }

    private final PointsComparator pointsComparator;
    private final List<ImsAbsBatchQueue> queues = new ArrayList<ImsAbsBatchQueue>();
    private final Set<ImsAbsBatchQueue> candidateQueues;

    /**
     * Instantiates a new batch queue selector
     *
     * @param pointsComparator
     *            the {@link PointsComparator} that will be used to evaluate the
     *            {@link ImsAbsBatchQueue}s and select the one to process the
     *            received {@link ImsBatch}
     */
    ImsBatchQueueSelector(PointsComparator pointsComparator) {
        this.pointsComparator = pointsComparator;
        this.candidateQueues = new TreeSet<ImsAbsBatchQueue>(this.pointsComparator);
    }

    /**
     * Adds the specified {@link ImsAbsBatchQueue} to available queues in this
     * {@link ImsBatchQueueSelector}
     *
     * @param queue
     *            the batch queue to add
     */
    void addQueue(ImsAbsBatchQueue queue) {
        queues.add(queue);
    }

    /**
     * Evaluates all added batch queues; the queue with most points for this
     * batch is used to process the item.
     * <ul>
     * <li>Queues whose {@link ImsAbsBatchQueue#supports(ImsBatch)} method
     * returns false for the given {@link ImsBatch} are not considered</li>
     * <li>If only 1 queue is qualified for the current batch item, this item
     * gets executed in this queue, no matter how many points the queue earns
     * for the batch item</li>
     * <li>If none of the queues can support the {@link ImsBatch} item an
     * {@link IllegalStateException} is raised.</li>
     * </ul>
     *
     * @param batchItem
     *            the {@link ImsBatch} that is to be processed by one of the
     *            available {@link ImsAbsBatchQueue}
     */
    void offer(ImsBatch batchItem) {
        // the comparator needs the batch item being sorted so that the batch
        // queues are ranked according to the current batch
        candidateQueues.clear();
        pointsComparator.setBatchItem(batchItem);

        if (log.isEnabled(LogLevel.Verbose)) {
            log.v("Evaluating %d queues for batch item %s.", queues.size(), batchItem);
        }

        log.v(Logger.STARTS_HERE);
        for (ImsAbsBatchQueue q : queues) {
            if (q.supports(batchItem)) {
                candidateQueues.add(q);
                if (log.isEnabled(LogLevel.Verbose)) {
                    log.v("Queue %s identified as candidates.", q.getName());
                }
            }
        }
        log.v(Logger.ENDS_HERE);

        Iterator<ImsAbsBatchQueue> it = candidateQueues.iterator();
        if (!it.hasNext()) {
            throw new IllegalStateException("No sub queues qualify for the item.");
        }

        ImsAbsBatchQueue batchQueue = it.next(); // the highest ranked batch queue
        log.v("Queue %s identified as most suitable candidate.", batchQueue.getName());
        batchQueue.execute(batchItem);
    }
}

package com.amazon.device.ims;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * {@link ImsAbsBatchQueue Batch queues} work on an instance of this class. The
 * base class is just a storage class that keeps all the tasks that should be
 * processed by the job/batch.
 */
class ImsBatch {
	private final Map<ImsImageSize, ImsTask> taskBySize = new HashMap<ImsImageSize, ImsTask>();
	
	ImsBatch() {
	}

	Collection<ImsTask> getTasks() {
		return taskBySize.values();
	}
	
	void setTasks(Collection<ImsTask> tasks) {
	}
}

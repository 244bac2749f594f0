/*
 * Base Callable that carries a tracker id fixed at construction; subclasses supply call().
 */
package net.brinovia.concurrent;

import java.util.concurrent.Callable;

public abstract class TaskTrackingCallable implements Callable {

	private String taskTrackerId;

	public TaskTrackingCallable(String taskTrackerId) {
		this.taskTrackerId = taskTrackerId;
	}

	public String getTaskTrackerId() {
		return taskTrackerId;
	}

}

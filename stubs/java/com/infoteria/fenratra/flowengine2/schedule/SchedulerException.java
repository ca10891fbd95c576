package com.infoteria.fenratra.flowengine2.schedule;

/** Thrown by the scheduler. */
public class SchedulerException extends Exception {
	public SchedulerException(String message) {
		super(message);
	}
}

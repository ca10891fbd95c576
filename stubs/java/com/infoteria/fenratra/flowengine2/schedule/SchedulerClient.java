package com.infoteria.fenratra.flowengine2.schedule;

/** The host's scheduler client. */
public interface SchedulerClient {

	/** The names of the holiday calendars. */
	String[] getHolidayList() throws SchedulerException;
}

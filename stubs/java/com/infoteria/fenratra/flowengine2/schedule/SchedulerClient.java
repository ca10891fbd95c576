package com.infoteria.fenratra.flowengine2.schedule;

import com.infoteria.fenratra.jobscheduler.SchedulerItem;

/** The host's scheduler client. */
public interface SchedulerClient {

	/** The names of the holiday calendars. */
	String[] getHolidayList() throws SchedulerException;

	/** Whether a holiday calendar of that name exists. */
	boolean existHoliday(String name) throws SchedulerException;

	/** The item scheduled under the id, or null for an unknown id. */
	SchedulerItem get(String scheduleId) throws SchedulerException;
}

/*
 * Reads the holiday calendar names from the scheduler client and wraps them in a
 * CalendarsResponse. Scheduler failures are turned into RestException 5101.
 */
package com.fenratra.designer.rest.calendar.service;

import com.fenratra.designer.rest.calendar.dto.CalendarsResponse;
import com.fenratra.designer.rest.common.exception.RestException;
import com.fenratra.designer.rest.common.service.AbstractService;
import com.infoteria.fenratra.flowengine2.schedule.SchedulerClient;
import com.infoteria.fenratra.flowengine2.schedule.SchedulerException;
import com.infoteria.fenratra.log.Logger;

import java.util.List;

public class CalendarService extends AbstractService {

    private final SchedulerClient schedulerClient;

    public CalendarService(Logger logger, SchedulerClient schedulerClient) {
        super(logger);
        this.schedulerClient = schedulerClient;
    }

    public CalendarsResponse list() throws RestException {
        try {
            String[] calendars = schedulerClient.getHolidayList();
            // List.of makes an unmodifiable list and throws NullPointerException if the array or
            // any element in it is null.
            return new CalendarsResponse(List.of(calendars));
        } catch (SchedulerException e) {
            throw new RestException(5101, e);
        }
    }

}

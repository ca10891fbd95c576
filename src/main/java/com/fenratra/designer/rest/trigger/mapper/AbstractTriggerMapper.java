package com.fenratra.designer.rest.trigger.mapper;

import com.fenratra.designer.rest.common.exception.RestException;
import com.fenratra.designer.rest.common.trigger.TriggerUtils;
import com.fenratra.designer.rest.common.util.DateTimeUtils;
import com.fenratra.designer.rest.common.util.UserUtils;
import com.fenratra.designer.rest.trigger.dto.DefaultTriggerItem;
import com.fenratra.designer.rest.trigger.dto.DefaultTriggerListItem;
import com.fenratra.designer.rest.trigger.dto.TriggerCreateRequest;
import com.fenratra.designer.rest.trigger.dto.TriggerItem;
import com.fenratra.designer.rest.trigger.dto.TriggerListItem;
import com.fenratra.designer.rest.trigger.dto.TriggerListProperties;
import com.fenratra.designer.rest.trigger.dto.TriggerProperties;
import com.fenratra.designer.rest.trigger.dto.TriggerRequest;
import com.fenratra.designer.rest.trigger.dto.types.common.HolidayPolicy;
import com.fenratra.designer.rest.trigger.model.TriggerOnHoliday;
import com.fenratra.designer.rest.trigger.model.TriggerType;
import com.infoteria.fenratra.flowengine2.flow.ProjectId;
import com.infoteria.fenratra.flowengine2.schedule.SchedulerClient;
import com.infoteria.fenratra.flowengine2.schedule.SchedulerException;
import com.infoteria.fenratra.flowengine2.trigger2.Trigger;
import com.infoteria.fenratra.flowengine2.trigger2.TriggerObject;
import com.infoteria.fenratra.jobscheduler.SchedulerItem;
import com.infoteria.fenratra.schedule.ScheduleInfo;
import com.infoteria.fenratra.util.StringUtil;

/**
 * Abstract class for trigger mappers.
 */
public abstract class AbstractTriggerMapper implements TriggerMapper {

    /**
     * The scheduler client.
     */
    protected final SchedulerClient schedulerClient;

    /**
     * Constructor for AbstractTriggerMapper.
     * @param schedulerClient The scheduler client.
     */
    protected AbstractTriggerMapper(SchedulerClient schedulerClient) {
        this.schedulerClient = schedulerClient;
    }

    /**
     * Get the TriggerType for this mapper.
     * @return The TriggerType.
     */
    protected abstract TriggerType getTriggerType();

    /**
     * The list item carries the fields shared with the detail view. Description and execute count
     * appear only in toDetail.
     */
    @Override
    public TriggerListItem toListItem(Trigger engineTrigger) throws RestException {
        TriggerObject to = engineTrigger.getTriggerObject();
        // A trigger may have no project. The item then carries a null project name instead of
        // failing.
        ProjectId projectId = to.getProjectId();
        return new DefaultTriggerListItem(
                getTriggerType().getValue(),
                engineTrigger.getName(),
                Trigger.modeToString(engineTrigger.getMode()),
                (projectId == null) ? null : projectId.getName(),
                to.getFlowName(),
                engineTrigger.getExecuteUserName(),
                engineTrigger.isEnabled(),
                DateTimeUtils.formatMillis(engineTrigger.getLastExecuted()),
                toTriggerListProperties(engineTrigger));
    }

    /**
     * Convert engine item to a specific TriggerListProperties type.
     * @param engineTrigger The engine item.
     * @return The TriggerListProperties.
     * @throws RestException If a REST error occurs.
     */
    protected abstract TriggerListProperties toTriggerListProperties(Trigger engineTrigger) throws RestException;

    @Override
    public TriggerItem toDetail(Trigger engineTrigger) throws RestException {
        TriggerObject to = engineTrigger.getTriggerObject();
        ProjectId projectId = to.getProjectId();

        return new DefaultTriggerItem(
                getTriggerType().getValue(),
                engineTrigger.getName(),
                Trigger.modeToString(engineTrigger.getMode()),
                (projectId == null) ? null : projectId.getName(),
                to.getFlowName(),
                engineTrigger.getExecuteUserName(),
                engineTrigger.getDescription(),
                engineTrigger.isEnabled(),
                engineTrigger.getExecuteCount(),
                DateTimeUtils.formatMillis(engineTrigger.getLastExecuted()),
                toTriggerProperties(engineTrigger));
    }

    /**
     * Convert engine trigger to a specific TriggerProperties type.
     * @param engineTrigger The engine item.
     * @return The TriggerProperties.
     * @throws RestException If a REST error occurs.
     */
    protected abstract TriggerProperties toTriggerProperties(Trigger engineTrigger) throws RestException;

    /**
     * Set holiday info to engine item.
     * @param policy The policy.
     * @param scheduleInfo The schedule info.
     */
    protected void setHoliday(HolidayPolicy policy, ScheduleInfo scheduleInfo) {
        // policy must not be null. An empty calendar name and the ALWAYS policy both store an
        // empty calendar with SKIP, so onHoliday is parsed only when a calendar is named.
        if (StringUtil.isEmpty(policy.calendarName())) {
            scheduleInfo.setHoliday("", ScheduleInfo.HolidayAction.SKIP);
        } else {
            TriggerOnHoliday holiday = TriggerOnHoliday.fromString(policy.onHoliday());
            // ALWAYS discards the supplied calendar name. For example, calendar "X" with ALWAYS is
            // stored as "" with SKIP.
            if (holiday == TriggerOnHoliday.ALWAYS) {
                scheduleInfo.setHoliday("", ScheduleInfo.HolidayAction.SKIP);
            } else {
                scheduleInfo.setHoliday(policy.calendarName(), holiday.toHolidayAction());
            }
        }
    }

    /**
     * Create TriggerObject.
     * @param projectName The project name.
     * @param flowName The flow name.
     * @param userName The user name.
     * @return The TriggerObject.
     */
    protected TriggerObject createTriggerObject(String projectName, String flowName, String userName) {
        return TriggerUtils.createTriggerObject(projectName, flowName, userName);
    }

    /**
     * Set common properties.
     * @param newTrigger The new trigger to set properties to.
     * @param request The trigger request.
     */
    protected void setCommonProperties(Trigger newTrigger, TriggerRequest request) {
        // name
        newTrigger.setName(request.name());
        // mode
        newTrigger.setMode(Trigger.strToMode(request.mode()));
        // description
        newTrigger.setDescription(request.description());
        // executeUserName
        String executeUserName = UserUtils.normalizeUserName(request.executionUser());
        // If the normalized execution user is null or empty, the trigger keeps the execute user it
        // already has. Name, mode and description are always overwritten, even with empty values.
        if (!StringUtil.isEmpty(executeUserName)) {
            newTrigger.setExecuteUserName(executeUserName);
        }
    }

    /**
     * Set common properties to the engine item.
     * @param newTrigger The new trigger to set properties to.
     * @param request The TriggerCreateRequest.
     */
    protected void setCommonCreateRequestProperties(Trigger newTrigger, TriggerCreateRequest request) {
        // enabled
        newTrigger.setEnabled(request.enabled());
    }

    /**
     * Get SchedulerItem.
     * @param scheduleId The schedule id.
     * @return The SchedulerItem.
     * @throws RestException If a REST error occurs.
     */
    protected SchedulerItem getSchedulerItem(String scheduleId) throws RestException {
        // IllegalArgumentException from the client maps to RestException 5101 and
        // SchedulerException maps to 5102. Callers can tell a bad id from a scheduler failure.
        try {
            // Calls on the shared client are serialized on the client instance. Any other code
            // locking the same instance waits for this read, and vice versa.
            synchronized (schedulerClient) {
                return schedulerClient.get(scheduleId);
            }
        } catch (IllegalArgumentException e) {
            throw new RestException(5101, e);
        } catch (SchedulerException e) {
            throw new RestException(5102, e);
        }
    }
}

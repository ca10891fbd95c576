/*
 * Shared base for schedule-based trigger mappers, converting between engine ScheduleTrigger
 * objects and REST trigger models. The read methods narrow the generic Trigger to ScheduleTrigger
 * and hand it to the abstract toSchedule* hooks. Both toEngine methods build a TriggerObject, ask
 * the subclass for a ScheduleInfo and a VariableList, and wrap them in a new ScheduleTrigger.
 * Helpers convert parameters to and from VariableList, format start and end datetimes, and
 * translate the holiday and restart settings for subclasses to reuse.
 */
package com.fenratra.designer.rest.trigger.mapper;

import com.fenratra.designer.rest.common.exception.RestException;
import com.fenratra.designer.rest.common.util.DateTimeUtils;
import com.fenratra.designer.rest.common.util.ValidationUtils;
import com.fenratra.designer.rest.trigger.dto.TriggerCreateRequest;
import com.fenratra.designer.rest.trigger.dto.TriggerListProperties;
import com.fenratra.designer.rest.trigger.dto.TriggerProperties;
import com.fenratra.designer.rest.trigger.dto.TriggerUpdateRequest;
import com.fenratra.designer.rest.trigger.dto.types.common.HolidayPolicy;
import com.fenratra.designer.rest.trigger.dto.types.common.RestartPolicy;
import com.fenratra.designer.rest.trigger.dto.types.common.TriggerParameter;
import com.fenratra.designer.rest.trigger.model.TriggerOnHoliday;
import com.fenratra.designer.rest.trigger.model.TriggerRestartAction;
import com.infoteria.fenratra.flowengine2.schedule.SchedulerClient;
import com.infoteria.fenratra.flowengine2.trigger2.ScheduleTrigger;
import com.infoteria.fenratra.flowengine2.trigger2.Trigger;
import com.infoteria.fenratra.flowengine2.trigger2.TriggerObject;
import com.infoteria.fenratra.jobscheduler.SchedulerItem;
import com.infoteria.fenratra.schedule.ScheduleInfo;
import com.infoteria.fenratra.security.aac.User;
import com.infoteria.fenratra.util.StringUtil;
import com.infoteria.fenratra.value.Value;
import com.infoteria.fenratra.value.ValueConvertException;
import com.infoteria.fenratra.value.VariableList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

public abstract class ScheduleTriggerMapper extends AbstractTriggerMapper {

    public ScheduleTriggerMapper(final SchedulerClient schedulerClient) {
        super(schedulerClient);
    }

    @Override
    protected TriggerListProperties toTriggerListProperties(final Trigger engineTrigger) throws RestException {
        // A trigger that is not a ScheduleTrigger is handed to checkAndCast with error code 5000
        // instead of failing with a plain ClassCastException.
        ScheduleTrigger trigger =
                ValidationUtils.checkAndCast(engineTrigger, ScheduleTrigger.class, 5000);

        return toScheduleTriggerListProperties(trigger);
    }

    protected abstract TriggerListProperties toScheduleTriggerListProperties(final ScheduleTrigger trigger) throws RestException;

    @Override
    protected TriggerProperties toTriggerProperties(final Trigger engineTrigger) throws RestException {
        ScheduleTrigger trigger =
                ValidationUtils.checkAndCast(engineTrigger, ScheduleTrigger.class, 5000);

        return toScheduleTriggerProperties(trigger);
    }

    protected abstract TriggerProperties toScheduleTriggerProperties(final ScheduleTrigger trigger) throws RestException;

    /**
     * Returns the scheduler's next execution time formatted as a string. It returns "" when no
     * scheduler item exists for the id or the item has no next time, so callers never get null.
     */
    protected String getNextExecuteTime(final String scheduleId) throws RestException {
        SchedulerItem item = getSchedulerItem(scheduleId);
        if (item != null && item.getNextExecDatetime() != null) {
            return DateTimeUtils.formatDateTime(item.getNextExecDatetime());
        }

        return "";
    }

    /* ************************************************************************
     *
     *      Transform API Request to Engine Object
     *
     **************************************************************************/

    @Override
    public Trigger toEngine(final TriggerCreateRequest createRequest, final User user) throws RestException {
        // The ScheduleInfo is built before the trigger because ScheduleTrigger takes it in its
        // constructor. setCommonCreateRequestProperties runs only here; the update path skips it.
        TriggerObject to = createTriggerObject(createRequest.project(), createRequest.flow(), user.getCanonicalName());
        ScheduleInfo scheduleInfo = createScheduleInfo(createRequest.properties(), user);
        ScheduleTrigger trigger = buildScheduleTrigger(scheduleInfo, to, createRequest.properties());

        setCommonProperties(trigger, createRequest);
        setCommonCreateRequestProperties(trigger, createRequest);

        return trigger;
    }

    @Override
    public Trigger toEngine(final TriggerUpdateRequest updateRequest, final Trigger existingTrigger, final User user) throws RestException {
        // An update builds a fresh trigger instead of changing existingTrigger. Only the name is
        // carried over from the existing trigger.
        TriggerObject to = createTriggerObject(updateRequest.project(), updateRequest.flow(), user.getCanonicalName());
        ScheduleInfo scheduleInfo = createScheduleInfo(updateRequest.properties(), user);
        ScheduleTrigger trigger = buildScheduleTrigger(scheduleInfo, to, updateRequest.properties());

        setCommonProperties(trigger, updateRequest);

        // The name is checked after setCommonProperties, so it reflects what the request supplied.
        // If it is empty, the existing trigger's name is kept.
        if (StringUtil.isEmpty(trigger.getName())) {
            trigger.setName(existingTrigger.getName());
        }

        return trigger;
    }

    private ScheduleTrigger buildScheduleTrigger(final ScheduleInfo info, final TriggerObject to, final TriggerProperties props)
        throws RestException {
        ScheduleTrigger scheduleTrigger = new ScheduleTrigger(info, to);

        // Every schedule trigger built here, on create and update alike, has delete-on-end
        // switched on.
        scheduleTrigger.setDeleteOnEnd(true);

        VariableList list = getVariableList(props);
        // Params are set only when the subclass returns a list. A missing, empty or fully
        // incomplete parameter list leaves the trigger's params untouched.
        if (list != null) {
            scheduleTrigger.setParams(list);
        }

        return scheduleTrigger;
    }

    protected abstract VariableList getVariableList(TriggerProperties dto) throws RestException;

    protected abstract ScheduleInfo createScheduleInfo(TriggerProperties dto, User user) throws RestException;

    /* ************************************************************************
     *
     *      VariableList <-> Parameters
     *
     **************************************************************************/

    protected List<TriggerParameter> toParameters(VariableList list) throws RestException {
        // A null list maps to null, not to an empty list, so the response shows no parameters at
        // all.
        if (list == null) {
            return null;
        }

        List<TriggerParameter> ret = new ArrayList<>();
        Set<String> keySet = list.keySet();
        String[] keyArray = keySet.toArray(new String[0]);
        // Sorting the keys makes the output order independent of the VariableList's own key order;
        // for example, keys {"b", "a"} come out as a, then b.
        Arrays.sort(keyArray);

        for (String name : keyArray) {
            TriggerParameter tp;
            Value v = list.getValue(name);
            // A missing value is reported with type "Unknown" and a null value. A typed null keeps
            // its type name but also has a null value.
            if (v == null) {
                tp = new TriggerParameter(name, "Unknown", null);
            } else if (v.isNull()) {
                tp = new TriggerParameter(name, v.getType().toString(), null);
            } else if (v.getType().equals(Value.TYPE_DATETIME)) {
                tp = new TriggerParameter(name, v.getType().toString(),
                        DateTimeUtils.formatDateTime(v.dateValue()));
            } else {
                tp = new TriggerParameter(name, v.getType().toString(), v.strValue());
            }

            ret.add(tp);
        }

        return ret;
    }

    protected VariableList toVariableList(List<TriggerParameter> list) throws RestException {
        // Null and empty input both give null, which makes buildScheduleTrigger skip setParams.
        if (list == null || list.isEmpty()) {
            return null;
        }

        VariableList ret = new VariableList(list.size());
        for (TriggerParameter param : list) {
            String name = param.name();
            String type = param.type();
            String value = param.value();

            if (name == null || type == null || value == null) {
                // skip the parameter because it is incomplete.
                continue;
            }

            try {
                Value v;
                // Only a non-empty DateTime goes through DateTimeUtils. A DateTime with value ""
                // falls to the generic Value constructor, along with all other types.
                if (type.equals("DateTime") && !StringUtil.isEmpty(value)) {
                    v = new Value(DateTimeUtils.parseToDate(value));
                } else {
                    v = new Value(Value.strToType(type), value);
                }
                ret.putValue(name, v);
            } catch (ValueConvertException e) {
                // One value that cannot be converted aborts the whole conversion with error 2503,
                // naming the parameter and the value. Parameters converted before it are
                // discarded.
                throw new RestException(2503, name, value);
            }
        }

        // If every entry was skipped as incomplete, the result is null, just as for empty input.
        if (ret.keySet().isEmpty()) {
            return null;
        }

        return ret;
    }

    /* ************************************************************************
     *
     *      Getters
     *
     **************************************************************************/

    protected String getStartDateTime(ScheduleInfo scheduleInfo) {
        // The start is read without a null check, so every ScheduleInfo mapped here must have one.
        // Only the lifetime is optional.
        return DateTimeUtils.formatDateTime(scheduleInfo.getStart().getTime());
    }

    protected String getEndDateTime(ScheduleInfo scheduleInfo) {
        // A missing lifetime becomes "". createScheduleInfo reads "" back as "no end".
        return scheduleInfo.getLifetime() == null
                ? ""
                : DateTimeUtils.formatDateTime(scheduleInfo.getLifetime().getTime());
    }

    protected HolidayPolicy createHolidayPolicy(ScheduleInfo info) {
        // The holiday name is used both to work out the holiday action and, unchanged, in the
        // returned policy.
        TriggerOnHoliday onHoliday = TriggerOnHoliday.fromHolidayAction(info.getHolidayAction(), info.getHolidayName());

        return new HolidayPolicy(onHoliday.getValue(), info.getHolidayName());
    }

    protected RestartPolicy createRestartPolicy(ScheduleInfo info) {
        // Turns the engine restart action into the run-if-missed flag, the reverse of the
        // translation in createScheduleInfo.
        return new RestartPolicy(TriggerRestartAction.fromEngineRestartAction(info.getRestartAction()).toRunIfMissed());
    }
}

/*
 * Validates trigger create and update requests. It checks the fields that every trigger shares,
 * then hands the type-specific properties to a subclass hook. On create, validate runs an optional
 * create-only hook, then the shared checks with an empty previous executor name, then the subclass
 * hook. On update, the previous executor name comes from the stored trigger and the create-only
 * hook is skipped. The shared checks cover mode, project, flow and the execute user, which is
 * checked through the AAC client. Helpers for the restart and holiday policies use the scheduler
 * client to look up calendars. Every failure surfaces as a RestException with a numeric code,
 * usually paired with the offending request parameter key.
 */
package com.fenratra.designer.rest.trigger.validator;

import com.fenratra.designer.rest.common.exception.RestException;
import com.fenratra.designer.rest.common.http.RequestParams;
import com.fenratra.designer.rest.common.util.UserUtils;
import com.fenratra.designer.rest.common.util.ValidationUtils;
import com.fenratra.designer.rest.trigger.dto.TriggerCreateRequest;
import com.fenratra.designer.rest.trigger.dto.TriggerProperties;
import com.fenratra.designer.rest.trigger.dto.TriggerRequest;
import com.fenratra.designer.rest.trigger.dto.TriggerUpdateRequest;
import com.fenratra.designer.rest.trigger.dto.types.common.HolidayPolicy;
import com.fenratra.designer.rest.trigger.dto.types.common.RestartPolicy;
import com.fenratra.designer.rest.trigger.model.TriggerMode;
import com.fenratra.designer.rest.trigger.model.TriggerOnHoliday;
import com.infoteria.fenratra.communication.client.FenratraClientCommunicationException;
import com.infoteria.fenratra.communication.client.FenratraClientException;
import com.infoteria.fenratra.flowengine2.schedule.SchedulerClient;
import com.infoteria.fenratra.flowengine2.schedule.SchedulerException;
import com.infoteria.fenratra.flowengine2.trigger2.Trigger;
import com.infoteria.fenratra.security.aac.AACRestClient;
import com.infoteria.fenratra.security.aac.InvalidPasswordException;
import com.infoteria.fenratra.security.aac.Password;
import com.infoteria.fenratra.security.aac.User;
import com.infoteria.fenratra.util.StringUtil;

public abstract class AbstractTriggerValidator implements TriggerValidator {

    /**
     * Used only by checkExecuteUser, to confirm that the executor exists and, when a password is
     * sent, that the password authenticates.
     */
    private final AACRestClient aacClient;
    /**
     * Used only by checkHolidayCalendar, which holds this object's monitor while calling it.
     */
    private final SchedulerClient schedulerClient;

    protected AbstractTriggerValidator(final AACRestClient aacClient, final SchedulerClient schedulerClient) {
        this.aacClient = aacClient;
        this.schedulerClient = schedulerClient;
    }

    @Override
    public void validate(final TriggerCreateRequest request, final User currentUser) throws RestException {
        // Create-only checks run first, so an override can reject the request before any remote
        // user or calendar lookup; the empty string is the previous executor name used on create.
        validateCreateCommonProperties(request, currentUser);
        validateCommonProperties(request, currentUser, "");
        validateTriggerSpecificProperties(request.properties());
    }

    @Override
    public void validateForUpdate(final TriggerUpdateRequest request, final Trigger old, final User currentUser)
            throws RestException {
        // Passing the stored trigger's executor lets an update keep the same executor without
        // resending its password.
        validateCommonProperties(request, currentUser, old.getExecuteUserName());
        validateTriggerSpecificProperties(request.properties());
    }

    /**
     * Each implementation casts the properties to its own DTO type and checks only the fields that
     * type adds.
     */
    protected abstract void validateTriggerSpecificProperties(final TriggerProperties properties) throws RestException;

    protected void validateCreateCommonProperties(final TriggerCreateRequest request, final User currentUser)
            throws RestException {
        // Default implementation will do nothing. Override this method to implement your logic
    }

    /**
     * The order decides which error the client sees: a bad mode is reported before a missing
     * project or flow, and a missing password (2002) before an unknown user (4002) or a wrong
     * password (2401).
     */
    protected void validateCommonProperties(TriggerRequest request, final User currentUser,
            final String oldExecutionUserName) throws RestException {
        checkMode(request.mode());
        required(RequestParams.PROJECT.getKey(), request.project());
        required(RequestParams.FLOW.getKey(), request.flow());
        checkExecutePassword(request.executionUser(), request.executionUserPassword(), oldExecutionUserName);
        checkExecuteUser(request.executionUser(), request.executionUserPassword(), currentUser);
    }

    protected void checkMode(final String mode) throws RestException {
        try {
            TriggerMode.fromString(mode);
        } catch (final IllegalArgumentException e) {
            // The parser's exception is kept as the cause, with the mode key as the parameter.
            throw new RestException(2001, RequestParams.MODE.getKey(), e);
        }
    }

    protected void required(final String key, final Object value) throws RestException {
        ValidationUtils.requierd(key, value);
    }

    /**
     * Returns at once when no executor is named. Both names are normalized before comparing, so
     * two spellings that normalize alike count as the same user. Only a null password counts as
     * absent; an empty string passes this check.
     */
    protected void checkExecutePassword(final String executeUserName, final String password, final String oldUser)
            throws RestException {

        if (StringUtil.isEmpty(executeUserName)) {
            return;
        }
        final boolean isUserChanged = !UserUtils.normalizeUserName(executeUserName)
                .equals(UserUtils.normalizeUserName(oldUser));
        if (isUserChanged && password == null) {
            throw new RestException(2002, RequestParams.EXECUTE_PASSWORD.getKey());
        }
    }

    /**
     * An empty executor name skips both remote calls.
     */
    protected void checkExecuteUser(final String executeUserName, final String password, final User currentUser)
            throws RestException {
        if (!StringUtil.isEmpty(executeUserName)) {
            final String userName = UserUtils.normalizeUserName(executeUserName);
            try {
                if (!aacClient.existUser(currentUser, userName)) {
                    throw new RestException(4002, RequestParams.EXECUTE_USER.getKey());
                }
                // 암호가 전달되었으면 암호까지 유효한지 확인한다.
                if (password != null) {
                    // The returned user is discarded; the call is made only so that a wrong
                    // password raises InvalidPasswordException.
                    aacClient.getUser(userName, new Password(password.toCharArray()));
                }
            } catch (final FenratraClientCommunicationException e) {
                // A communication failure maps to 5101, while a rejected password or any other
                // client error maps to 2401.
                throw new RestException(5101, e);
            } catch (InvalidPasswordException | FenratraClientException e) {
                throw new RestException(2401, e);
            }
        }
    }

    protected void validateRestartPolicy(final RestartPolicy restartPolicy) throws RestException {
        required(RequestParams.RUN_IF_MISSED.getKey(), restartPolicy.runIfMissed());
    }

    /**
     * An onHoliday value that fromString rejects yields 2101, with the original exception kept as
     * the cause.
     */
    protected void validateHolidayPolicy(final HolidayPolicy holidayPolicy) throws RestException {
        TriggerOnHoliday onHoliday;
        try {
            onHoliday = TriggerOnHoliday.fromString(holidayPolicy.onHoliday());
        } catch (final IllegalArgumentException e) {
            throw new RestException(2101, RequestParams.ON_HOLIDAY.getKey(),
                    e);
        }
        // The calendar is looked up only when a name is given and the policy is not ALWAYS.
        if (StringUtil.isEmpty(holidayPolicy.calendarName()) || onHoliday == TriggerOnHoliday.ALWAYS) {
            return;
        }
        checkHolidayCalendar(holidayPolicy.calendarName());
    }

    protected void checkHolidayCalendar(final String calendarName) throws RestException {
        if (StringUtil.isEmpty(calendarName)) {
            return;
        }
        // Calls on the scheduler client are serialized on its monitor. A calendar the scheduler
        // does not know yields 4014 with the calendar name; a scheduler error yields 5102.
        synchronized (schedulerClient) {
            try {
                if (!schedulerClient.existHoliday(calendarName)) {
                    throw new RestException(4014, calendarName);
                }
            } catch (final SchedulerException e) {
                throw new RestException(5102, e);
            }
        }
    }

}

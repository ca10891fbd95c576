/*
 * Converts between the engine's URLTrigger and the REST URL trigger models. Reading narrows the
 * trigger to URLTrigger and exposes the URL for lists, plus the session lifetime and HTTP/HTTPS
 * flags for details. Create and update both build a new URLTrigger from the request's properties.
 * They then apply the common properties and the URL-specific settings, and missing optional values
 * get defaults.
 */
package com.fenratra.designer.rest.trigger.mapper;

import com.fenratra.designer.rest.common.exception.RestException;
import com.fenratra.designer.rest.common.util.ValidationUtils;
import com.fenratra.designer.rest.trigger.dto.DefaultTriggerCreateRequest;
import com.fenratra.designer.rest.trigger.dto.DefaultTriggerUpdateRequest;
import com.fenratra.designer.rest.trigger.dto.TriggerCreateRequest;
import com.fenratra.designer.rest.trigger.dto.TriggerListProperties;
import com.fenratra.designer.rest.trigger.dto.TriggerProperties;
import com.fenratra.designer.rest.trigger.dto.TriggerUpdateRequest;
import com.fenratra.designer.rest.trigger.dto.types.url.UrlTriggerListProperties;
import com.fenratra.designer.rest.trigger.dto.types.url.UrlTriggerProperties;
import com.fenratra.designer.rest.trigger.model.TriggerType;
import com.infoteria.fenratra.flowengine2.schedule.SchedulerClient;
import com.infoteria.fenratra.flowengine2.trigger2.Trigger;
import com.infoteria.fenratra.flowengine2.trigger2.TriggerObject;
import com.infoteria.fenratra.flowengine2.trigger2.URLTrigger;
import com.infoteria.fenratra.security.aac.User;
import com.infoteria.fenratra.util.StringUtil;

import java.util.Optional;

/**
 * <p>Transforms between {@link URLTrigger} engine object and typed object model
 * used for the REST API.</p>
 */
public class UrlTriggerMapper extends AbstractTriggerMapper {
    /**
     * Used when the request has no sessionTimeoutSeconds: 1800 seconds, which is 30 minutes.
     */
    private static final long DEFAULT_SESSION_TIME_OUT = 1800L;

    public UrlTriggerMapper(final SchedulerClient schedulerClient) {
        super(schedulerClient);
    }

    @Override
    protected TriggerType getTriggerType() {
        return TriggerType.URL;
    }

    @Override
    protected TriggerListProperties toTriggerListProperties(final Trigger engineTrigger) throws RestException {
        URLTrigger trigger = ValidationUtils.checkAndCast(engineTrigger, URLTrigger.class, 5000);

        return new UrlTriggerListProperties(getTriggerType().getValue(), trigger.getURL());
    }

    @Override
    protected TriggerProperties toTriggerProperties(final Trigger engineTrigger) throws RestException {
        URLTrigger trigger = ValidationUtils.checkAndCast(engineTrigger, URLTrigger.class, 5000);

        return new UrlTriggerProperties(
                getTriggerType().getValue(),
                trigger.getURL(),
                trigger.getSessionLifetime(),
                trigger.isHttp(),
                trigger.isHttps()
        );
    }

    @Override
    public Trigger toEngine(final TriggerCreateRequest createRequest, final User user) throws RestException {
        // Both the request and its properties must be the URL-specific types; each is checked with
        // error code 5000.
        DefaultTriggerCreateRequest request = ValidationUtils.checkAndCast(createRequest, DefaultTriggerCreateRequest.class, 5000);
        UrlTriggerProperties props = ValidationUtils.checkAndCast(request.properties(), UrlTriggerProperties.class, 5000);
        TriggerObject to = createTriggerObject(request.project(), request.flow(), user.getCanonicalName());

        URLTrigger newTrigger = new URLTrigger(props.url(), to);
        setCommonProperties(newTrigger, request);
        // The create-only common properties are applied here and never on update.
        setCommonCreateRequestProperties(newTrigger, createRequest);
        setUrlSpecificProperties(newTrigger, props);

        return newTrigger;
    }

    @Override
    public Trigger toEngine(final TriggerUpdateRequest updateRequest, final Trigger existingTrigger, final User user) throws RestException {
        DefaultTriggerUpdateRequest request = ValidationUtils.checkAndCast(updateRequest, DefaultTriggerUpdateRequest.class, 5000);
        UrlTriggerProperties props = ValidationUtils.checkAndCast(request.properties(), UrlTriggerProperties.class, 5000);
        // The existing trigger must also be a URLTrigger. It is used only to supply the name when
        // the request has none.
        URLTrigger oldTrigger = ValidationUtils.checkAndCast(existingTrigger, URLTrigger.class, 5000);
        TriggerObject to = createTriggerObject(request.project(), request.flow(), user.getCanonicalName());

        URLTrigger newTrigger = new URLTrigger(props.url(), to);
        setCommonProperties(newTrigger, request);

        // Unlike the schedule mapper, this checks the request's name, not the name on the built
        // trigger.
        if (StringUtil.isEmpty(updateRequest.name())) {
            newTrigger.setName(oldTrigger.getName());
        }

        // The URL given to the constructor is set again inside setUrlSpecificProperties.
        setUrlSpecificProperties(newTrigger, props);

        return newTrigger;
    }

    private void setUrlSpecificProperties(final URLTrigger trigger, final UrlTriggerProperties properties) {
        trigger.setURL(properties.url());

        // Each null field falls back to a default. For example, a request with a null timeout, a
        // null enableHttp and enableHttps = false gives a lifetime of 1800, HTTP on and HTTPS off.
        long sessionTimeout = Optional.ofNullable(properties.sessionTimeoutSeconds()).orElse(DEFAULT_SESSION_TIME_OUT);
        trigger.setSessionLifetime(sessionTimeout);

        boolean enableHttp = Optional.ofNullable(properties.enableHttp()).orElse(true);
        trigger.setHttp(enableHttp);

        boolean enableHttps = Optional.ofNullable(properties.enableHttps()).orElse(true);
        trigger.setHttps(enableHttps);
    }
}

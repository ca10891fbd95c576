/*
 * Maps FTP-folder triggers between the engine's FTPTrigger and the REST shapes. Both read paths
 * cast the engine trigger and copy its directory and subdirectory flag into a list or detail
 * properties record tagged with the FTP type value. Both write paths build a fresh FTPTrigger from
 * the request's folder, project, flow and the calling user's canonical name, then apply the shared
 * settings from AbstractTriggerMapper. The update path keeps only the existing trigger's name, and
 * only when the request supplies none.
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
import com.fenratra.designer.rest.trigger.dto.types.ftp.FTPTriggerListProperties;
import com.fenratra.designer.rest.trigger.dto.types.ftp.FTPTriggerProperties;
import com.fenratra.designer.rest.trigger.model.TriggerType;
import com.infoteria.fenratra.flowengine2.schedule.SchedulerClient;
import com.infoteria.fenratra.flowengine2.trigger2.FTPTrigger;
import com.infoteria.fenratra.flowengine2.trigger2.Trigger;
import com.infoteria.fenratra.flowengine2.trigger2.TriggerObject;
import com.infoteria.fenratra.security.aac.User;
import com.infoteria.fenratra.util.StringUtil;

/**
 * Mapper for FTP triggers.
 */
public class FTPTriggerMapper extends AbstractTriggerMapper {

    /**
     * Constructor.
     *
     * @param schedulerClient The scheduler client.
     */
    public FTPTriggerMapper(SchedulerClient schedulerClient) {
        super(schedulerClient);
    }

    @Override
    protected TriggerType getTriggerType() {
        return TriggerType.FTP;
    }

    @Override
    protected TriggerListProperties toTriggerListProperties(Trigger engineTrigger) throws RestException {
        FTPTrigger trigger = ValidationUtils.checkAndCast(engineTrigger, FTPTrigger.class, 5000);
        // The list and detail records carry the same three values, so both read paths show
        // identical FTP details.
        return new FTPTriggerListProperties(getTriggerType().getValue(), trigger.getDir(), trigger.isRunWithSubDirectory());
    }

    @Override
    protected TriggerProperties toTriggerProperties(Trigger engineTrigger) throws RestException {
        FTPTrigger trigger = ValidationUtils.checkAndCast(engineTrigger, FTPTrigger.class, 5000);
        return new FTPTriggerProperties(getTriggerType().getValue(), trigger.getDir(), trigger.isRunWithSubDirectory());
    }

    @Override
    public Trigger toEngine(TriggerCreateRequest createRequest, User user) throws RestException {
        DefaultTriggerCreateRequest request = ValidationUtils.checkAndCast(createRequest, DefaultTriggerCreateRequest.class, 5000);
        // Properties are read from the same request object that was just cast and are checked with
        // the same 5000 code, so a properties record of another trigger kind stops creation here.
        FTPTriggerProperties props = ValidationUtils.checkAndCast(createRequest.properties(), FTPTriggerProperties.class, 5000);

        TriggerObject to = createTriggerObject(request.project(), request.flow(), user.getCanonicalName());
        FTPTrigger newTrigger = new FTPTrigger(props.folder(), to);
        // The enabled flag comes only from create requests. setCommonProperties then sets name,
        // mode and description from the request, and it replaces the executing user only when the
        // normalized executionUser is non-empty.
        setCommonCreateRequestProperties(newTrigger, createRequest);
        setCommonProperties(newTrigger, request);
        // runWithSubDirectory
        newTrigger.setRunWithSubDirectory(props.includeSubfolders());
        // The method only builds the trigger; nothing here stores or schedules it.
        return newTrigger;
    }

    @Override
    public Trigger toEngine(TriggerUpdateRequest updateRequest, Trigger existingTrigger, User user) throws RestException {
        DefaultTriggerUpdateRequest request = ValidationUtils.checkAndCast(updateRequest, DefaultTriggerUpdateRequest.class, 5000);
        FTPTriggerProperties props = ValidationUtils.checkAndCast(request.properties(), FTPTriggerProperties.class, 5000);

        TriggerObject to = createTriggerObject(request.project(), request.flow(), user.getCanonicalName());
        // The update produces a new object rather than editing existingTrigger, so folder,
        // project, flow and the subfolder flag all come from the request, and enabled is never set
        // on this path.
        FTPTrigger newTrigger = new FTPTrigger(props.folder(), to);
        setCommonProperties(newTrigger, updateRequest);
        FTPTrigger oldTrigger = ValidationUtils.checkAndCast(existingTrigger, FTPTrigger.class, 5000);
        // setCommonProperties has already copied the request's name. For example, an update whose
        // name is empty would leave the new trigger with that empty name, so the existing
        // trigger's name is restored instead.
        if (StringUtil.isEmpty(updateRequest.name())) {
            newTrigger.setName(oldTrigger.getName());
        }
        // runWithSubDirectory
        newTrigger.setRunWithSubDirectory(props.includeSubfolders());
        return newTrigger;
    }
}

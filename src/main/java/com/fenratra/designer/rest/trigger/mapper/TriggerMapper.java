package com.fenratra.designer.rest.trigger.mapper;

import com.fenratra.designer.rest.common.exception.RestException;
import com.fenratra.designer.rest.trigger.dto.TriggerCreateRequest;
import com.fenratra.designer.rest.trigger.dto.TriggerItem;
import com.fenratra.designer.rest.trigger.dto.TriggerListItem;
import com.fenratra.designer.rest.trigger.dto.TriggerUpdateRequest;
import com.infoteria.fenratra.flowengine2.trigger2.Trigger;
import com.infoteria.fenratra.security.aac.User;

/**
 * <p>Transfer between trigger domain model and trigger API model.</p>
 */
public interface TriggerMapper {

    /**
     * <p>Transform from the engine's domain model to a list item used for viewing the
     * triggers of a project.</p>
     * @param trigger Engine-specific trigger
     * @return {@link TriggerListItem}
     * @throws RestException If there was an issue converting from an engine-specific trigger.
     */
    TriggerListItem toListItem(Trigger trigger) throws RestException;

    /**
     * <p>Transform from the engine's domain model to a detailed object with all fields.</p>
     * @param trigger Engine-specific trigger
     * @return {@link TriggerItem}
     * @throws RestException If there was an issue converting from an engine-specific trigger.
     */
    TriggerItem toDetail(Trigger trigger) throws RestException;

    /**
     * <p>Transform from the API model object to the engine's domain model.</p>
     * @param createRequest The create request
     * @param user The user performing the request
     * @return Engine-specific trigger
     * @throws RestException If the request cannot be converted
     */
    Trigger toEngine(TriggerCreateRequest createRequest, User user) throws RestException;

    /**
     * Transform from the API model object to the engine's domain model.
     * @param updateRequest The update request
     * @param existingTrigger The trigger to be updated
     * @param user The user performing the request
     * @return Engine-specific trigger
     * @throws RestException If the request cannot be converted
     */
    Trigger toEngine(TriggerUpdateRequest updateRequest, Trigger existingTrigger, User user) throws RestException;
}

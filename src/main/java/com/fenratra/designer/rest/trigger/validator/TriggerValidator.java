/*
 * Contract for validating trigger requests: one call checks a new trigger, and the other checks an
 * update against the stored trigger.
 */
package com.fenratra.designer.rest.trigger.validator;

import com.fenratra.designer.rest.common.exception.RestException;
import com.fenratra.designer.rest.trigger.dto.TriggerCreateRequest;
import com.fenratra.designer.rest.trigger.dto.TriggerUpdateRequest;
import com.infoteria.fenratra.flowengine2.trigger2.Trigger;
import com.infoteria.fenratra.security.aac.User;

public interface TriggerValidator {

    /**
     * Returns normally when the request is valid, and throws RestException otherwise.
     */
    void validate(final TriggerCreateRequest request, final User currentUser) throws RestException;

    /**
     * The old trigger supplies the current executor, which lets the executor password be omitted
     * when the executor is unchanged.
     */
    void validateForUpdate(final TriggerUpdateRequest request, final Trigger old, final User currentUser)
            throws RestException;

}

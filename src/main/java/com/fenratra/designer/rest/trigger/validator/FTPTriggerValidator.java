/*
 * Validates FTP trigger properties once the shared trigger checks have passed. It requires only
 * that the include-subfolders flag be present.
 */
package com.fenratra.designer.rest.trigger.validator;

import com.fenratra.designer.rest.common.exception.RestException;
import com.fenratra.designer.rest.common.http.RequestParams;
import com.fenratra.designer.rest.common.util.ValidationUtils;
import com.fenratra.designer.rest.trigger.dto.TriggerProperties;
import com.fenratra.designer.rest.trigger.dto.types.ftp.FTPTriggerProperties;
import com.infoteria.fenratra.flowengine2.schedule.SchedulerClient;
import com.infoteria.fenratra.security.aac.AACRestClient;

public class FTPTriggerValidator extends AbstractTriggerValidator {

    public FTPTriggerValidator(final AACRestClient aacClient, final SchedulerClient schedulerClient) {
        super(aacClient, schedulerClient);
    }

    @Override
    protected void validateTriggerSpecificProperties(final TriggerProperties properties) throws RestException {
        // Code 5000 is used when the properties are not FTPTriggerProperties.
        final FTPTriggerProperties props = ValidationUtils.checkAndCast(properties, FTPTriggerProperties.class,
                5000);
        // Only the presence of this flag is checked; no other FTP property is validated here.
        required(RequestParams.INCLUDE_SUBFOLDERS.getKey(), props.includeSubfolders());
    }
}

package com.fenratra.designer.rest.common.util;

import com.fenratra.designer.rest.common.exception.RestException;
import com.fenratra.designer.rest.common.messages.ErrorInfo;
import com.infoteria.fenratra.flowengine2.flow.Flow;
import com.infoteria.fenratra.security.aac.User;

/**
 * Checks whether a user may run or debug a flow.
 */
public final class FlowPermissionUtils {

    private FlowPermissionUtils() {
    }

    /**
     * RestException(3000) unless the user owns the flow's project.
     */
    public static void verifyInvokePermission(Flow flow, User user) throws RestException {
        if (!flow.getProjectId().getOwnerName().equals(user.getCanonicalName())) {
            throw new RestException(ErrorInfo.FORBIDDEN);
        }
    }
}

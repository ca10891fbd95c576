/*
 * Guards an operation that needs a named service by asking the host's ServiceManager before the
 * work starts.
 */
package com.fenratra.designer.rest.common.util;

import com.fenratra.designer.rest.common.exception.RestException;
import com.fenratra.designer.rest.common.messages.ErrorInfo;
import com.infoteria.fenratra.iframework.ServiceManager;

public final class ServiceUtils {

    private ServiceUtils() {
    }

    /**
     * RestException(5103, name) unless the host's service of that name is running.
     */
    public static void checkServiceRunning(String name) throws RestException {
        // Asked on each call, so a service stopped between calls is caught at the next check.
        if (!ServiceManager.getInstance().isRunning(name)) {
            throw new RestException(ErrorInfo.SERVICE_NOT_RUNNING, name);
        }
    }
}

/*
 * Names the run to stop and a timeout; validate requires only a non-empty request id.
 */
package com.fenratra.designer.rest.flow.dto;

import com.fenratra.designer.rest.common.dto.IValidatedRequest;
import com.fenratra.designer.rest.common.exception.RestException;
import com.fenratra.designer.rest.common.http.RequestParams;
import com.infoteria.fenratra.util.StringUtil;

public record KillFlowRequest(String requestId, int timeout) implements IValidatedRequest {
    @Override
    public void validate() throws RestException {
        // The timeout is not checked, so zero or negative values pass validation.
        if (StringUtil.isEmpty(requestId())) {
            throw new RestException(2002, RequestParams.REQUEST_ID.getKey());
        }
    }
}

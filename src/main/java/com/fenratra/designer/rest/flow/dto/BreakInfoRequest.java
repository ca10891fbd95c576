/*
 * Carries a project, flow and component for a breakpoint call; validate checks project and then
 * flow for emptiness and throws error code 2002 with the missing field's key, so a request lacking
 * both reports the project key. Component is never checked, so it may be empty or null.
 */
package com.fenratra.designer.rest.flow.dto;

import com.fenratra.designer.rest.common.dto.IValidatedRequest;
import com.fenratra.designer.rest.common.exception.RestException;
import com.fenratra.designer.rest.common.http.RequestParams;
import com.infoteria.fenratra.util.StringUtil;

public record BreakInfoRequest(String project, String flow, String component) implements IValidatedRequest {
    @Override
    public void validate() throws RestException {
        if (StringUtil.isEmpty(project())) {
            throw new RestException(2002, RequestParams.PROJECT.getKey());
        }
        if (StringUtil.isEmpty(flow())) {
            throw new RestException(2002, RequestParams.FLOW.getKey());
        }
    }
}

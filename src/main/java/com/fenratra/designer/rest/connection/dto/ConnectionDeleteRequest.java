/*
 * Record for the delete body; validate requires the type and the name, and the getters mirror the
 * record accessors.
 */
package com.fenratra.designer.rest.connection.dto;

import com.fenratra.designer.rest.common.dto.IValidatedRequest;
import com.fenratra.designer.rest.common.exception.RestException;
import com.fenratra.designer.rest.common.http.RequestParams;
import com.infoteria.fenratra.util.StringUtil;

/**
 * Body of a connection deletion request.
 */
public record ConnectionDeleteRequest(String type, String name) implements IValidatedRequest {

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    /**
     * A null or empty type, name gives 2002 with the field's key.
     */
    @Override
    public void validate() throws RestException {
        // type is checked first, so a body missing both fields reports only TYPE's key.
        if (StringUtil.isEmpty(type)) {
            throw new RestException(2002, RequestParams.TYPE.getKey());
        }
        if (StringUtil.isEmpty(name)) {
            throw new RestException(2002, RequestParams.NAME.getKey());
        }
    }
}

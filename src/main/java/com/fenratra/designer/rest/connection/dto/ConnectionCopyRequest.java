/*
 * Record for the copy body; validate requires the type and both names before the copy runs, and
 * the get-prefixed methods expose the components under bean-style names.
 */
package com.fenratra.designer.rest.connection.dto;

import com.fenratra.designer.rest.common.dto.IValidatedRequest;
import com.fenratra.designer.rest.common.exception.RestException;
import com.fenratra.designer.rest.common.http.RequestParams;
import com.infoteria.fenratra.util.StringUtil;

/**
 * Body of a connection copy request.
 */
public record ConnectionCopyRequest(String type, String srcName, String destName, String ownerType) implements IValidatedRequest {

    /**
     * Same value as the record accessor type(); the getters serve callers that expect get-prefixed
     * names.
     */
    public String getType() {
        return type;
    }

    public String getSrcName() {
        return srcName;
    }

    public String getDestName() {
        return destName;
    }

    public String getOwnerType() {
        return ownerType;
    }

    /**
     * A null or empty type, srcName, destName gives 2002 with the field's key. ownerType is optional.
     */
    @Override
    public void validate() throws RestException {
        // Checks run in field order and stop at the first failure, so with type and srcName both
        // empty only TYPE's key is reported.
        if (StringUtil.isEmpty(type)) {
            throw new RestException(2002, RequestParams.TYPE.getKey());
        }
        if (StringUtil.isEmpty(srcName)) {
            throw new RestException(2002, RequestParams.SRC_NAME.getKey());
        }
        if (StringUtil.isEmpty(destName)) {
            throw new RestException(2002, RequestParams.DEST_NAME.getKey());
        }
    }
}

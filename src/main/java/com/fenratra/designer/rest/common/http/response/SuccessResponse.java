/*
 * Builds a response whose status is the success value, with the given object as its data.
 */
package com.fenratra.designer.rest.common.http.response;

import com.fenratra.designer.rest.common.http.ResponseStatus;

public class SuccessResponse extends ResponseBase {
    public SuccessResponse(Object data) {
        super(ResponseStatus.SUCCESS.getValue(), data);
    }
}

/*
 * Builds a response whose status is the failure value and whose data is a FailureObject. It can be
 * built from a code and a message, or from an existing FailureObject. A null FailureObject leaves
 * the data key out.
 */
package com.fenratra.designer.rest.common.http.response;

import com.fenratra.designer.rest.common.data.FailureObject;
import com.fenratra.designer.rest.common.http.ResponseStatus;

public class FailureResponse extends ResponseBase {
    public FailureResponse(int code, String message) {
        super(ResponseStatus.FAILURE.getValue(), new FailureObject(code, message));
    }

    public FailureResponse(FailureObject data) {
        super(ResponseStatus.FAILURE.getValue(), data);
    }
}

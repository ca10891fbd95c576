/*
 * Holds a response envelope as a map with a status entry and an optional data entry. That map is
 * what JsonContents serializes. Only classes in this package can construct it, through subclasses
 * such as SuccessResponse and FailureResponse.
 */
package com.fenratra.designer.rest.common.http.response;

import com.fenratra.designer.rest.common.http.ResponseParams;

import java.util.HashMap;
import java.util.Map;

public class ResponseBase {
    /**
     * A HashMap, so the order of keys when iterating is not defined.
     */
    protected final Map<String, Object> result = new HashMap<>();

    ResponseBase(String status) {
        this.result.put(ResponseParams.STATUS.getKey(), status);
    }

    ResponseBase(String status, Object data) {
        this.result.put(ResponseParams.STATUS.getKey(), status);
        // A null payload leaves the data key out entirely instead of storing a null value.
        if (data != null) {
            this.result.put(ResponseParams.DATA.getKey(), data);
        }
    }

    /**
     * Unlike the constructor, this stores null as well, and it replaces any data already present.
     */
    void putData(Object data) {
        this.result.put(ResponseParams.DATA.getKey(), data);
    }

    public Map<String, Object> getResult(){
        // Returns the live map, so callers' changes alter the envelope.
        return result;
    }
}

/*
 * Turns data-layer exceptions into RestExceptions so the REST layer can answer them like its own
 * errors.
 */
package com.fenratra.designer.rest.common.util;

import com.fenratra.designer.rest.common.exception.DataException;
import com.fenratra.designer.rest.common.exception.DataTypeMismatchException;
import com.fenratra.designer.rest.common.exception.RestException;
import com.fenratra.designer.rest.common.messages.ErrorInfo;

public final class ExceptionUtils {

    private ExceptionUtils() {
    }

    /**
     * 2103 for a value of the wrong type, 2102 for another data error, naming the key.
     */
    public static RestException convertToRestException(DataException e) {
        // The pattern match picks the type-mismatch case and adds the expected type to the message
        // arguments; both branches keep e as the cause.
        if (e instanceof DataTypeMismatchException m) {
            return new RestException(ErrorInfo.KEY_TYPE_MISMATCH, m.getKey(), m.getType(), e);
        }
        return new RestException(ErrorInfo.KEY_NO_VALUE, e.getKey(), e);
    }
}

package com.fenratra.designer.rest.common.util;

import com.fenratra.designer.rest.common.exception.RestException;
import com.fenratra.designer.rest.common.messages.ErrorInfo;

public final class ValidationUtils {

    private ValidationUtils() {
    }

    /**
     * The value as the type, or RestException(code) when it is something else.
     */
    public static <T> T checkAndCast(Object value, Class<T> type, int code) throws RestException {
        if (!type.isInstance(value)) throw new RestException(code);
        return type.cast(value);
    }

    /**
     * RestException(2002, key) for a null or empty value.
     */
    public static void requierd(String key, Object value) throws RestException {
        if (value == null || (value instanceof String s && s.isEmpty())) {
            throw new RestException(ErrorInfo.PARAMETER_NO_VALUE, key);
        }
    }
}

package com.fenratra.designer.rest.common.util;

import com.fenratra.designer.rest.common.exception.RestException;
import com.fenratra.designer.rest.common.messages.ErrorInfo;

public final class ConnectionNameValidator {

    private static final String FORBIDDEN = "\\/:*?\"<>|";

    private ConnectionNameValidator() {
    }

    /**
     * RestException(2903, name) for an empty name, a name with a character a file name cannot hold,
     * or "." and "..".
     */
    public static void check(String name) throws RestException {
        if (name == null || name.isBlank() || name.equals(".") || name.equals("..")
                || name.chars().anyMatch(c -> c < 0x20 || FORBIDDEN.indexOf(c) >= 0)) {
            throw new RestException(ErrorInfo.INVALID_CONNECTION_NAME, name);
        }
    }
}

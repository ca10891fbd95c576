/*
 * Turns an error code and its arguments into message text through one resource-backed formatter,
 * which is obtained once when the class loads and shared by all calls.
 */
package com.fenratra.designer.rest.common.exception;

import com.fenratra.designer.rest.common.messages.ErrorInfo;
import com.infoteria.fenratra.util.resource.MessageFormatByResource;

public class RestExceptionMessageFormatter {
    private static final MessageFormatByResource messageFormat = ErrorInfo.getInstance();

    /**
     * Always passes exactly three arguments on. Missing ones become null and any beyond the third
     * are dropped, so format(7, "x") passes 7, "x", null, null.
     */
    public static String format(int code, Object... args) {
        Object o1, o2, o3;
        o1 = args.length > 0 ? args[0] : null;
        o2 = args.length > 1 ? args[1] : null;
        o3 = args.length > 2 ? args[2] : null;

        return messageFormat.format(code, o1, o2, o3);
    }
}

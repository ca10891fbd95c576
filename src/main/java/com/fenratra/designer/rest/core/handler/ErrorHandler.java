/*
 * Maps a Throwable that escaped request processing onto a RestException and hands it to the
 * Receiver, which writes the error in the format derived from the request path.
 */
package com.fenratra.designer.rest.core.handler;

import com.fenratra.designer.rest.common.exception.RestException;
import com.fenratra.designer.rest.core.context.RequestInfo;

import java.lang.reflect.InvocationTargetException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletResponse;

public class ErrorHandler {
    private final Receiver receiver;

    public ErrorHandler(Receiver receiver) {
        this.receiver = receiver;
    }

    public void handle(Throwable e, HttpServletResponse response, RequestInfo info) throws ServletException {
        RestException restEx;
        // Reflective wrappers are unwrapped first. A cause that is already a RestException keeps
        // its code, and anything else becomes code 5000 with the cause's message. With no cause,
        // the wrapper itself is used.
        if (e instanceof InvocationTargetException) {
            Throwable cause = e.getCause() != null ? e.getCause() : e;
            if (cause instanceof RestException) {
                restEx = (RestException) cause;
            } else {
                restEx = new RestException(5000, cause.getMessage(), cause);
            }
        } else if (e instanceof NoSuchMethodException) {
            // A missing method is reported as code 4001 carrying the API URL, the same code the
            // router uses for an unmatched URL.
            restEx = new RestException(4001, info.getApiUrl(), e);
        } else if (e instanceof RestException) {
            restEx = (RestException) e;
        } else {
            restEx = new RestException(5000, e.getMessage(), e);
        }

        receiver.error(response, info.format(), restEx);
    }
}

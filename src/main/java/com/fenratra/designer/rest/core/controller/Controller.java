package com.fenratra.designer.rest.core.controller;

import com.fenratra.designer.rest.common.context.RequestContext;
import com.fenratra.designer.rest.common.http.FormatType;

/**
 * This is an interface of the implementation class for each controller.
 *
 */
public interface Controller {

    /**
     * Tells whether this controller needs an authenticated user for the given request.
     */
    boolean requireAuthentication(final RequestContext ctx);
    boolean supportedFormatType(final FormatType format);
}

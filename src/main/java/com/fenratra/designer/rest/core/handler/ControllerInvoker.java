/*
 * Calls the controller method chosen by the router reflectively, passing the request and response
 * contexts as its two arguments, and turns reflective failures into a RestException with code
 * 5000.
 */
package com.fenratra.designer.rest.core.handler;

import com.fenratra.designer.rest.common.context.RequestContext;
import com.fenratra.designer.rest.common.context.ResponseContext;
import com.fenratra.designer.rest.common.exception.RestException;
import com.fenratra.designer.rest.core.controller.Controller;
import com.fenratra.designer.rest.core.routing.ControllerInfo;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ControllerInvoker {
	public void invoke(ControllerInfo controllerInfo, RequestContext reqCtx, ResponseContext resCtx) throws RestException {
		Controller controller = controllerInfo.getController();
		Method method = controllerInfo.getMethod();

		try {
			method.invoke(controller, reqCtx, resCtx);
		} catch (InvocationTargetException e) {
			Throwable targetException = e.getTargetException();
			// A RestException thrown by the controller itself is rethrown unchanged, so its own
			// code reaches the error handler. Any other thrown exception is wrapped and kept as
			// the cause.
			if (targetException instanceof RestException restException) {
				throw restException;
			} else {
				throw new RestException(5000, "Failed to invoke controller method", targetException);
			}
		} catch (IllegalAccessException | SecurityException e) {
			throw new RestException(5000, "Failed to invoke controller method", e);
		}
	}
}

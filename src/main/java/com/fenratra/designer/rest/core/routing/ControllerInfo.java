/*
 * Immutable pairing of a controller instance with one of its Api-annotated methods, created at
 * registration and read by authenticator and invoker.
 */
package com.fenratra.designer.rest.core.routing;

import com.fenratra.designer.rest.core.controller.Controller;

import java.lang.reflect.Method;

public class ControllerInfo {
	private final Controller _controller;
	private final Method _method;

	public ControllerInfo(Controller controller, Method method) {
		_method = method;
		_controller = controller;
	}

	public Controller getController() {
		return _controller;
	}

	public Method getMethod() {
		return _method;
	}
}

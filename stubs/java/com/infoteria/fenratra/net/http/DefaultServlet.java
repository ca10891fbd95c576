package com.infoteria.fenratra.net.http;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServlet;

/**
 * Stand-in for the host's servlet base: its context is the container's context seen as the host's
 * {@link HttpContext}.
 */
public class DefaultServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;

	private transient HttpContext _context;

	@Override
	public synchronized ServletContext getServletContext() {
		if (_context == null) {
			ServletContext container = super.getServletContext();
			HostContext host = new HostContext();
			_context = (HttpContext) Proxy.newProxyInstance(HttpContext.class.getClassLoader(),
					new Class<?>[] { HttpContext.class }, (proxy, method, args) -> {
						if (method.getName().equals("getHostContext")) return host;
						try {
							return method.invoke(container, args);
						} catch (InvocationTargetException e) {
							throw e.getCause();
						}
					});
		}
		return _context;
	}
}

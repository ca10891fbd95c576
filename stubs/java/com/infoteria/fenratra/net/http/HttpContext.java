package com.infoteria.fenratra.net.http;

import javax.servlet.ServletContext;

/** The servlet context the host hands its servlets. */
public interface HttpContext extends ServletContext {
	HostContext getHostContext();
}

package com.infoteria.fenratra.net.http;

import java.io.File;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;

/**
 * Stand-in for the integration server that hosts the designer's REST servlet: an embedded servlet
 * container on 127.0.0.1 (port from the system property {@code fenratra.port}, default 18080) that maps
 * the servlet as the default servlet {@code /} and initialises it at start.
 */
public final class HostLauncher {

	public static final String SERVLET = "com.fenratra.designer.rest.core.servlet.RestServlet";

	private HostLauncher() {
	}

	/** Starts the host on the given port (0 = any free port) and returns it running. */
	public static Server start(int port) throws Exception {
		Server server = new Server();
		ServerConnector connector = new ServerConnector(server);
		connector.setHost("127.0.0.1");
		connector.setPort(port);
		server.addConnector(connector);
		ServletContextHandler context = new ServletContextHandler(ServletContextHandler.NO_SESSIONS);
		context.setContextPath("/");
		context.setInitParameter("default.session.timeout", "30");
		ServletHolder holder = new ServletHolder();
		holder.setName("rest");
		holder.setClassName(SERVLET);
		holder.setInitOrder(0);
		context.addServlet(holder, "/");
		server.setHandler(context);
		server.setStopAtShutdown(true);
		server.start();
		if (holder.getUnavailableException() != null) {
			server.stop();
			throw new IllegalStateException("The servlet did not start", holder.getUnavailableException());
		}
		return server;
	}

	public static void main(String[] args) throws Exception {
		System.setProperty("fenratra.home", new File(System.getProperty("fenratra.home", "stubs/host")).getAbsolutePath());
		Server server = start(Integer.getInteger("fenratra.port", 18080));
		System.out.println("Host started on " + server.getURI() + " (folder " + System.getProperty("fenratra.home") + ")");
		server.join();
	}
}

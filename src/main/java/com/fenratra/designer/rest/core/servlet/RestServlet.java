package com.fenratra.designer.rest.core.servlet;

import com.fenratra.designer.rest.common.config.ServletContextKey;
import com.fenratra.designer.rest.core.handler.RestHandler;
import com.infoteria.fenratra.net.http.DefaultServlet;

import java.io.IOException;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Main REST servlet for Fenratra Designer API.
 * 
 * This servlet handles all REST API requests and delegates them to the
 * RestHandler.
 *
 * <p>On init the servlet runs an {@link ApplicationInitializerListener}
 * and takes the handler it stores in the servlet context.
 * 
 * @see RestHandler
 * @see ApplicationInitializerListener
 */
public class RestServlet extends DefaultServlet {
	/**
	 * Both fields below are transient and are not serialized; a deserialized instance has null
	 * fields until init runs again.
	 */
	private static final long serialVersionUID = 1L;
	
	/** The REST handler for processing all request methods */
	private transient RestHandler _handler = null;
	
	/** Application initialization listener for servlet lifecycle management */
	private transient ApplicationInitializerListener _listener = null;

	/**
	 * Initialize the REST servlet and all its components.
	 *
	 * <p>The initialization process includes:
	 * <ul>
	 * <li>Application listener initialization</li>
	 * <li>Handler setup for request processing</li>
	 * </ul>
	 *
	 * @throws ServletException if initialization fails
	 */
	@Override
	public void init() throws ServletException {
		// DefaultServlet's own setup runs before the application components are built.
		super.init();
		try {
			// Initialize application listener (sets up all components)
			_listener = new ApplicationInitializerListener();
			// The listener is run by the servlet itself on this servlet's context, so the handler
			// attribute it stores is in the same context read on the next line.
			_listener.contextInitialized(new ServletContextEvent(getServletContext()));
			
			// Retrieve the handler from servlet context
			_handler = (RestHandler)getServletContext().getAttribute(ServletContextKey.HANDLER.getKey());
		} catch (Throwable t) {
			t.printStackTrace();
			// Any failure, including the RuntimeException from contextInitialized, becomes a
			// ServletException, so the container does not put this servlet into service.
			throw new ServletException(t.getMessage(), t);
		}
	}

	/**
	 * Clean up resources when servlet is destroyed.
	 *
	 * Notifies the application listener that the context is destroyed.
	 */
	@Override
	public void destroy() {
		super.destroy();
		// This is where the schema document job manager gets shut down.
		_listener.contextDestroyed(new ServletContextEvent(getServletContext()));
		_listener = null;
	}

	/**
	 * Handle GET requests.
	 * 
	 * Delegates the request to the REST handler for processing.
	 * 
	 * @param request Servlet request
	 * @param response Servlet response
	 * @throws IOException if an I/O error occurs
	 * @throws ServletException if a servlet error occurs
	 */
	@Override
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
		// GET, POST, PUT and DELETE all go to the one handler, which receives the request with its
		// method. Other HTTP methods use the inherited DefaultServlet behaviour.
		_handler.process(request, response);
	}

	/**
	 * Handle POST requests.
	 * 
	 * Delegates the request to the REST handler for processing.
	 * 
	 * @param request Servlet request
	 * @param response Servlet response
	 * @throws IOException if an I/O error occurs
	 * @throws ServletException if a servlet error occurs
	 */
	@Override
	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
		_handler.process(request, response);
	}

	/**
	 * Handle PUT requests.
	 * 
	 * Delegates the request to the REST handler for processing.
	 * 
	 * @param request Servlet request
	 * @param response Servlet response
	 * @throws IOException if an I/O error occurs
	 * @throws ServletException if a servlet error occurs
	 */
	@Override
	protected void doPut(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
		_handler.process(request, response);
	}

	/**
	 * Handle DELETE requests.
	 * 
	 * Delegates the request to the REST handler for processing.
	 * 
	 * @param request Servlet request
	 * @param response Servlet response
	 * @throws IOException if an I/O error occurs
	 * @throws ServletException if a servlet error occurs
	 */
	@Override
	protected void doDelete(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
		_handler.process(request, response);
	}

}

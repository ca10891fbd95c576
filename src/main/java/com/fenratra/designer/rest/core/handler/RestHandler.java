/*
 * Single entry point that takes a raw servlet request and response and processes them as one REST
 * call.
 */
package com.fenratra.designer.rest.core.handler;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public interface RestHandler {
	public void process(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException;
}

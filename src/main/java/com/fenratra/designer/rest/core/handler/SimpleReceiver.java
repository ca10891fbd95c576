/*
 * Turns a ResponseContext or a RestException into a servlet response. response takes the status
 * and contents from the context. The three error overloads funnel into the five-argument one,
 * which logs and builds a JSON failure envelope. Both paths end in write, which stamps
 * anti-caching and date headers, then copies the contents' type, encoding, length, extra headers
 * and stream.
 */
package com.fenratra.designer.rest.core.handler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.TimeZone;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletResponse;

import com.fenratra.designer.rest.common.context.ResponseContext;
import com.fenratra.designer.rest.common.exception.RestException;
import com.fenratra.designer.rest.common.http.FormatType;
import com.fenratra.designer.rest.common.http.HttpConstants;
import com.fenratra.designer.rest.common.http.HttpHeaders;
import com.fenratra.designer.rest.common.http.response.Contents;
import com.fenratra.designer.rest.common.http.response.FailureResponse;
import com.fenratra.designer.rest.common.http.response.JsonContents;
import com.fenratra.designer.rest.common.util.DateTimeFormatConstants;
import com.infoteria.fenratra.log.Logger;
import com.infoteria.fenratra.net.http.HttpProcess;

/**
 * Writes the controller's contents, or a failure envelope for a RestException, to the servlet
 * response. Headers the controller set beforehand are kept.
 */
public class SimpleReceiver implements Receiver {

	private final Logger _logger;

	@SuppressWarnings("unused")
	private final HttpProcess _hprocess;

	public SimpleReceiver(Logger logger, HttpProcess hprocess) {
		_logger = logger;
		_hprocess = hprocess;
	}

	@Override
	public void response(ResponseContext resCtx) throws ServletException {
		HttpServletResponse response = resCtx.getHttpServletResponse();
		// The status is set before write streams the body, because it can no longer change once
		// the output is committed.
		response.setStatus(resCtx.getStatus());
		write(response, resCtx.getResponseContents());
	}

	@Override
	public void error(HttpServletResponse response, FormatType formatType, RestException re, String format, String message) throws ServletException {
		_logger.warn("[" + re.getCode() + "] " + message, re.getCause());
		// The HTTP status comes from the exception, while the envelope carries its error code and
		// the given message.
		response.setStatus(re.getStatus());
		write(response, new JsonContents(new FailureResponse(re.getCode(), message)));
	}

	@Override
	public void error(HttpServletResponse response, FormatType formatType, RestException re, String format) throws ServletException {
		// Both shorter overloads use the exception's own message as the failure text.
		error(response, formatType, re, format, re.getMessage());
	}

	@Override
	public void error(HttpServletResponse response, FormatType formatType, RestException re) throws ServletException {
		error(response, formatType, re, null, re.getMessage());
	}

	private void write(HttpServletResponse response, Contents contents) throws ServletException {
		// A new formatter on each call, as SimpleDateFormat is not thread-safe; Locale.US and GMT
		// give the English day and month names that HTTP dates use.
		SimpleDateFormat rfc1123 = new SimpleDateFormat(DateTimeFormatConstants.RFC1123_FORMAT, Locale.US);
		rfc1123.setTimeZone(TimeZone.getTimeZone(DateTimeFormatConstants.TIMEZONE_GMT));
		String now = rfc1123.format(new Date());
		response.setHeader(HttpHeaders.CACHE_CONTROL.getKey(), HttpConstants.HEADER_NO_CACHE);
		response.setHeader(HttpHeaders.PRAGMA.getKey(), HttpConstants.HEADER_NO_CACHE);
		response.setHeader(HttpHeaders.DATE.getKey(), now);
		// Expires equal to Date marks the response as already stale.
		response.setHeader(HttpHeaders.EXPIRES.getKey(), now);
		// With no contents, only the status and these headers go out and the body stays empty.
		if (contents == null) return;
		try {
			if (contents.getContentType() != null) response.setContentType(contents.getContentType());
			if (contents.getContentEncoding() != null) response.setCharacterEncoding(contents.getContentEncoding());
			// A negative length means unknown, so no Content-Length is set.
			if (contents.getContentLength() >= 0) response.setContentLengthLong(contents.getContentLength());
			if (contents.hasHeaders()) {
				for (Iterator<String> keys = contents.getHeaderKeys(); keys.hasNext();) {
					String key = keys.next();
					// setHeader replaces, so a content header with the same name overrides the
					// cache headers set above.
					response.setHeader(key, contents.getHeaderValue(key));
				}
			}
			// Both streams close when the copy ends, even on failure, which also closes the
			// servlet output.
			try (InputStream in = contents.getInputStream(); OutputStream out = response.getOutputStream()) {
				in.transferTo(out);
			}
		} catch (IOException e) {
			// Errors while reading, writing or closing reach the caller as ServletException.
			throw new ServletException(e);
		}
	}
}

/*
 * Runs each request through a fixed pipeline. The servlet path becomes a RequestInfo and the HTTP
 * method is resolved. One SimpleContext then serves as both request and response context: the
 * router fills its path parameters, the authenticator sets its session id, the invoker runs the
 * controller with it, and the receiver writes the response from it. Routing and authentication
 * must precede invocation, because the controller reads what they store. Any throwable from these
 * steps goes to the ErrorHandler, which replies in the path's format.
 */
package com.fenratra.designer.rest.core.handler;

import com.fenratra.designer.rest.common.exception.RestException;
import com.fenratra.designer.rest.common.http.FormatType;
import com.fenratra.designer.rest.common.http.HttpMethod;
import com.fenratra.designer.rest.common.session.SessionManager;
import com.fenratra.designer.rest.core.context.RequestInfo;
import com.fenratra.designer.rest.core.context.SimpleContext;
import com.fenratra.designer.rest.core.routing.ControllerInfo;
import com.fenratra.designer.rest.core.routing.RestApiRouter;
import com.infoteria.fenratra.util.StringUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class SimpleHandler implements RestHandler {
	private final ServletContext _context;
	private final Receiver _receiver;
	private final RestApiRouter _router;
	private final Authenticator _authenticator;
	private final ControllerInvoker _controllerInvoker;
	private final ErrorHandler _errorHandler;
	private final SessionManager _sessionManager;

	public SimpleHandler(ServletContext context, RestApiRouter router, Authenticator authenticator, ControllerInvoker controllerInvoker, Receiver receiver, ErrorHandler errorHandler, SessionManager sessionManager) {
		this._context = context;
		this._router = router;
		this._authenticator = authenticator;
		this._controllerInvoker = controllerInvoker;
		this._receiver = receiver;
		this._errorHandler = errorHandler;
		this._sessionManager = sessionManager;
	}

	@Override
	public void process(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
		doProcess(request, response);
	}

	private void doProcess(HttpServletRequest request, HttpServletResponse response) throws ServletException {
		try {
			// UTF-8 is set before any parameter is read, because the servlet API applies the
			// encoding only to parameters parsed afterwards. A failure is ignored and the
			// container default stays.
			request.setCharacterEncoding("utf-8");  // 요청 인코딩 설정
		} catch (UnsupportedEncodingException e) {
			// 인코딩 설정 실패 시 처리 생략
		}

		// 1. 요청 URI를 파싱하여 RequestInfo 객체로 변환.
		String apiPath = request.getServletPath();
		RequestInfo info = parseURI(apiPath);

		// Without a RequestInfo there is no format to reply in, so the error is sent as JSON with
		// code 2304. This happens before the try block and bypasses the ErrorHandler.
		if (info == null) {
			_receiver.error(response, FormatType.JSON, new RestException(2304));
			return;
		}

		try {
			HttpMethod httpMethod = HttpMethod.from(request.getMethod());
			// A method name that HttpMethod.from does not resolve is answered with code 6000 in
			// the path's format, without routing.
			if (httpMethod == null) {
				_receiver.error(response, info.format(), new RestException(6000));
				return;
			}

			// 2. Request/Response 컨텍스트 생성.
			SimpleContext context = createRequestContext(info, request, response);

			// 3. 적절한 컨트롤러 정보 찾기.
			ControllerInfo controllerInfo = _router.findControllerInfo(info.getApiUrl(), httpMethod, context);

			// 4. 인증 처리.
			_authenticator.authenticate(context, controllerInfo);

			// 5. 컨트롤러 메서드 실행.
			_controllerInvoker.invoke(controllerInfo, context, context);

			// 6. 응답 전송.
			_receiver.response(context);

		} catch (Throwable e) {
			// 예외 처리.
			_errorHandler.handle(e, response, info);
		}
	}

	/**
	 * Returns null when StringUtil.isEmpty reports the path empty, which doProcess treats as an
	 * unparseable request. Any other path is wrapped as is.
	 */
	private RequestInfo parseURI(String servletPath) {
		if (StringUtil.isEmpty(servletPath))
			return null;

		return new RequestInfo(servletPath);
	}

	/**
	 * The same object is later passed as both request and response context and then to the
	 * receiver, so everything the pipeline stores lives on it.
	 */
	private SimpleContext createRequestContext(RequestInfo info, HttpServletRequest request, HttpServletResponse response) {
		return new SimpleContext(info, _context, request, response, _sessionManager);
	}
}

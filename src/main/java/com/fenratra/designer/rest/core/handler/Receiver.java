package com.fenratra.designer.rest.core.handler;

import com.fenratra.designer.rest.common.context.ResponseContext;
import com.fenratra.designer.rest.common.exception.RestException;
import com.fenratra.designer.rest.common.http.FormatType;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletResponse;

// Receiver 인터페이스는 HTTP 응답 처리 및 오류 처리 기능을 정의합니다.
public interface Receiver {
	// 정상적인 응답을 처리하는 메서드
	public void response(ResponseContext resCtx) throws ServletException;

	// RestException과 메시지를 처리하여 오류 응답을 보내는 메서드
	public void error(HttpServletResponse response, FormatType formatType, RestException re, String format, String message) throws ServletException;

	// RestException과 포맷을 처리하여 오류 응답을 보내는 메서드
	public void error(HttpServletResponse response, FormatType formatType, RestException re, String format) throws ServletException;

	// RestException만 처리하여 기본 오류 응답을 보내는 메서드
	public void error(HttpServletResponse response, FormatType formatType, RestException re) throws ServletException;
}

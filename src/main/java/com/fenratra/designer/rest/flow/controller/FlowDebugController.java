/*
 * Exposes the REST endpoints for debugging a flow: starting a debug run from a JSON body or a
 * multipart upload, killing it, reading its status, resuming, stepping or suspending it, and
 * setting or removing breakpoints. Most public endpoints only choose a pair of log codes and a
 * lambda, then delegate to private handler templates. These templates pull the request id, timeout
 * or body out of the request, call FlowDebugService with the current user, and write either a
 * SuccessResponse as JSON or a 204 status. The finish log entry is written only after the response
 * is set, so a thrown RestException leaves no finish entry.
 */
package com.fenratra.designer.rest.flow.controller;

import com.fenratra.designer.rest.common.context.RequestContext;
import com.fenratra.designer.rest.common.context.ResponseContext;
import com.fenratra.designer.rest.common.dto.IValidatedRequest;
import com.fenratra.designer.rest.common.exception.RestException;
import com.fenratra.designer.rest.common.http.HttpMethod;
import com.fenratra.designer.rest.common.http.HttpStatus;
import com.fenratra.designer.rest.common.http.RequestParams;
import com.fenratra.designer.rest.common.http.RequestUtils;
import com.fenratra.designer.rest.common.http.response.JsonContents;
import com.fenratra.designer.rest.common.http.response.SuccessResponse;
import com.fenratra.designer.rest.common.util.StorageUtils;
import com.fenratra.designer.rest.core.annotation.Api;
import com.fenratra.designer.rest.core.controller.AbstractController;
import com.fenratra.designer.rest.flow.dto.BreakInfoRequest;
import com.fenratra.designer.rest.flow.dto.FlowDebuggingRequest;
import com.fenratra.designer.rest.flow.dto.FlowDebuggingWithStreamRequest;
import com.fenratra.designer.rest.flow.dto.FlowStatusRequest;
import com.fenratra.designer.rest.flow.dto.FlowStatusResponse;
import com.fenratra.designer.rest.flow.dto.KillFlowRequest;
import com.fenratra.designer.rest.flow.service.FlowDebugService;
import com.fenratra.designer.rest.flow.service.UploadManager;
import com.infoteria.fenratra.log.Logger;
import com.infoteria.fenratra.security.aac.User;

public class FlowDebugController extends AbstractController {

    /**
     * Default for the kill timeout when the DELETE request carries no timeout parameter; status
     * queries default to 1 and stepping operations to 5, each in its own handler.
     */
    private static final int DEFAULT_KILL_TIMEOUT_SEC = 100;
    private final FlowDebugService flowDebugService;

    /**
     * FlowDebugController 생성자
     *
     * @param logger           로거
     * @param service 서비스
     */
    public FlowDebugController(Logger logger, FlowDebugService service) {
        super(logger);
        this.flowDebugService = service;
    }

    @Api(url = "/flows/debug", httpMethod = HttpMethod.POST)
    public void debug(RequestContext reqCtx, ResponseContext resCtx) throws RestException {
        // The JSON body becomes a FlowDebuggingRequest and is validated before postDebugRequest
        // runs; if the service returns null, the client gets 204 with no contents instead of a
        // JSON body.
        handleRequestWithBody(reqCtx, resCtx, FlowDebuggingRequest.class,
                1911, 1912,
                (request, user) -> this.flowDebugService.postDebugRequest(request, user));
    }

    /**
     * Uses the same log codes as debug, but the request is built from a multipart upload by
     * FlowDebuggingWithStreamRequest.from, and both parsing and the service call run while
     * handleStreamRequest holds the UploadManager open.
     */
    @Api(url = "/flows/debugWithStream", httpMethod = HttpMethod.POST)
    public void debugWithStream(RequestContext reqCtx, ResponseContext resCtx) throws RestException {
        // API 별 바디 파싱, 공통 관리 포인트(lifecycle)
        this.handleStreamRequest(reqCtx, resCtx,
                1911, 1912,
                FlowDebuggingWithStreamRequest::from,  // body 파싱
                (request, user) -> this.flowDebugService.postDebugRequestWithStream(request, user)); // 제네릭 콜백
    }

    @Api(url = "/flows/debug/{requestId}", httpMethod = HttpMethod.DELETE)
    public void killFlow(RequestContext reqCtx, ResponseContext resCtx) throws RestException {
        // Kill reads no body: the handler builds a KillFlowRequest from the path id and the
        // timeout query parameter, falling back to DEFAULT_KILL_TIMEOUT_SEC.
        this.handleRequestWithIdAndTimeout(reqCtx, resCtx,
                1915, 1916,
                (request, user) -> this.flowDebugService.killFlow(request, user));
    }

    @Api(url = "/flows/debug/{requestId}", httpMethod = HttpMethod.GET)
    public void getStatus(RequestContext reqCtx, ResponseContext resCtx) throws RestException {
        // Here the start entry is logged before the path id is read, so even a request missing the
        // id leaves a start record.
        logInfo(reqCtx, 1913, false);

        String reqId = RequestUtils.getRequiredPathParameter(reqCtx, RequestParams.REQUEST_ID.getKey());
        // A missing timeout parameter defaults to 1, shorter than the 5 used by the stepping
        // endpoints.
        int timeout = RequestUtils.getParameterAsInt(reqCtx, RequestParams.TIMEOUT.getKey(), 1);

        // Get 요청은 모든 항목 노출
        FlowStatusRequest requestOptions = new FlowStatusRequest(
                true, true, true, true, true,
                true, null, true,
                1, null, true
        );

        // GET reads no body: the option values are fixed in code, unlike the POST operations,
        // whose FlowStatusRequest comes from the client.
        FlowStatusResponse result = this.flowDebugService.getStatus(
                reqId, timeout, requestOptions, reqCtx.getCurrentUser());

        resCtx.setResponseContents(new JsonContents(new SuccessResponse(result)));
        logInfo(reqCtx, 1914, false);
    }

    @Api(url = "/flows/debug/{requestId}/resume", httpMethod = HttpMethod.POST)
    public void resume(RequestContext reqCtx, ResponseContext resCtx) throws RestException {
        // Resume and suspend pass an extra true to the service, which the three step operations do
        // not take; all five share handleDebugOperation and differ only in log codes and lambda.
        this.handleDebugOperation(reqCtx, resCtx,
                1917, 1918,
                (reqId, timeout, request, user) -> this.flowDebugService.resume(reqId, timeout, request, true, user));
    }

    @Api(url = "/flows/debug/{requestId}/step", httpMethod = HttpMethod.POST)
    public void step(RequestContext reqCtx, ResponseContext resCtx) throws RestException {
        this.handleDebugOperation(reqCtx, resCtx,
                1919, 1920,
                (reqId, timeout, request, user) -> this.flowDebugService.step(reqId, timeout, request, user));
    }

    @Api(url = "/flows/debug/{requestId}/step-over", httpMethod = HttpMethod.POST)
    public void stepOver(RequestContext reqCtx, ResponseContext resCtx) throws RestException {
        this.handleDebugOperation(reqCtx, resCtx,
                1921, 1922,
                (reqId, timeout, request, user) -> this.flowDebugService.stepOver(reqId, timeout, request, user));
    }

    @Api(url = "/flows/debug/{requestId}/step-out", httpMethod = HttpMethod.POST)
    public void stepOut(RequestContext reqCtx, ResponseContext resCtx) throws RestException {
        this.handleDebugOperation(reqCtx, resCtx,
                1923, 1924,
                (reqId, timeout, request, user) -> this.flowDebugService.stepOut(reqId, timeout, request, user));
    }

    @Api(url = "/flows/debug/{requestId}/suspend", httpMethod = HttpMethod.POST)
    public void suspend(RequestContext reqCtx, ResponseContext resCtx) throws RestException {
        this.handleDebugOperation(reqCtx, resCtx,
                1925, 1926,
                (reqId, timeout, request, user) -> this.flowDebugService.suspend(reqId, timeout, request, true, user));
    }

    /**
     * BreakInfoRequest 기반 브레이크포인트 설정
     */
    @Api(url = "/flows/debug/{requestId}/breakpoints", httpMethod = HttpMethod.PUT)
    public void setBreakInfo(RequestContext reqCtx, ResponseContext resCtx) throws RestException {
        // setBreakInfo returns nothing, so the handler answers 204 once the body has been
        // validated and the service call has returned without throwing.
        this.handleRequestWithPathAndBody(reqCtx, resCtx, BreakInfoRequest.class,
                1927, 1928,
                (reqId, request, user) -> this.flowDebugService.setBreakInfo(reqId, request, user));
    }

    /**
     * BreakInfoRequest 쿼리 파라미터 기반 브레이크포인트 제거
     */
    @Api(url = "/flows/debug/{requestId}/breakpoints", httpMethod = HttpMethod.DELETE)
    public void removeBreakInfo(RequestContext reqCtx, ResponseContext resCtx) throws RestException {
        // Removal reads the breakpoint from query parameters instead of a body, and
        // handleBreakpointDelete calls the service itself rather than taking a lambda.
        this.handleBreakpointDelete(reqCtx, resCtx,
                1929, 1930);
    }

    /**
     * 디버깅 조작 공통 로직
     */
    private void handleDebugOperation(
            RequestContext reqCtx, ResponseContext resCtx,
            int startCode, int finishCode,
            ServiceQuadFunction<String, Integer, FlowStatusRequest, User, FlowStatusResponse> serviceCall) throws RestException {

        // The path id is read before the start entry is logged, so a missing id throws without any
        // start record, unlike in getStatus.
        String reqId = RequestUtils.getRequiredPathParameter(reqCtx, RequestParams.REQUEST_ID.getKey());
        logInfo(reqCtx, startCode, false);

        // The wait defaults to 5 when no timeout is given; the body is parsed into
        // FlowStatusRequest, but unlike the other body handlers, validate is not called on it.
        int timeout = RequestUtils.getParameterAsInt(reqCtx, RequestParams.TIMEOUT.getKey(), 5);
        FlowStatusRequest request = RequestUtils.parseRequestBody(reqCtx, FlowStatusRequest.class);

        // Arguments reach the lambda in ServiceQuadFunction's order (id, timeout, options, user),
        // and each endpoint lambda forwards them unchanged.
        FlowStatusResponse result = serviceCall.apply(reqId, timeout, request, reqCtx.getCurrentUser());
        resCtx.setResponseContents(new JsonContents(new SuccessResponse(result)));
        logInfo(reqCtx, finishCode, false);
    }

    // 4-arity 함수형 인터페이스
    @FunctionalInterface
    interface ServiceQuadFunction<T, U, V, W, R> {
        /**
         * These custom functional types are needed because the java.util.function interfaces
         * cannot throw checked exceptions such as RestException.
         */
        R apply(T reqId, U timeout, V request, W user) throws RestException;
    }

    // 서비스 계층이 RestException 던질 수 있으므로 예외 선언 포함
    @FunctionalInterface
    interface TriFunction<T, U, V, R> {
        R apply(T t, U u, V v) throws RestException; // 서비스 예외 전파
    }

    /**
     * Used by the body, kill and stream handlers: a request object and the current user map to a
     * result, which may be null.
     */
    @FunctionalInterface
    interface ServiceBiFunction<T, U, R> {
        R apply(T t, U u) throws RestException; // 서비스 예외 전파
    }

    @FunctionalInterface
    interface ServiceFunction<T, R> {
        R apply(T t) throws RestException; // 서비스 예외 전파 / Stream 요청 파싱에서 사용
    }

    interface ServiceTriConsumer<T, U, V> {
        /**
         * Used when the service returns nothing, as setBreakInfo does; the calling handler then
         * sets 204 itself.
         */
        void accept(T t, U u, V user) throws RestException;
    }

    /**
     * BODY 기반 요청 처리 (parseRequestBody + validate 후 서비스 호출)
     *
     * @param requestClass 요청 클래스
     * @param startCode    REST 로그 시작
     * @param finishCode   REST 로그 종료
     * @param serviceCall  서비스 호출
     * @param <T>          지네릭 타입 / IValidated 구현 요구
     * @param <R>          응답 타입
     * @param reqCtx       요청 컨텍스트
     * @param resCtx       응답 컨텍스트
     */
    private <T extends IValidatedRequest, R> void handleRequestWithBody(RequestContext reqCtx, ResponseContext resCtx,
                                                                        Class<T> requestClass,
                                                                        int startCode, int finishCode,
                                                                        ServiceBiFunction<T, User, R> serviceCall)
            throws RestException {

        logInfo(reqCtx, startCode, false);

        // Parsing and validate both run before the service, so a malformed or invalid body throws
        // and the service is never called.
        T request = RequestUtils.parseRequestBody(reqCtx, requestClass);
        request.validate();

        R result = serviceCall.apply(request, reqCtx.getCurrentUser());

        // A null result is answered with 204 and no contents; any other value is wrapped in
        // SuccessResponse as JSON.
        if (result != null) {
            resCtx.setResponseContents(new JsonContents(new SuccessResponse(result)));
        } else {
            resCtx.setStatus(HttpStatus.NO_CONTENT.getHttpStatus());
        }
        logInfo(reqCtx, finishCode, false);
    }

    /**
     * requestId + timeout 기반 요청 처리
     *
     * @param startCode   REST 로그 시작
     * @param finishCode  REST 로그 종료
     * @param serviceCall 서비스 호출
     * @param <R>         응답 타입
     * @param reqCtx      요청 컨텍스트
     * @param resCtx      응답 컨텍스트
     */
    private <R> void handleRequestWithIdAndTimeout(RequestContext reqCtx, ResponseContext resCtx,
                                                   int startCode, int finishCode,
                                                   ServiceBiFunction<KillFlowRequest, User, R> serviceCall)
            throws RestException {

        logInfo(reqCtx, startCode, false);

        String reqId = RequestUtils.getRequiredPathParameter(reqCtx, RequestParams.REQUEST_ID.getKey());
        // The timeout comes from the query string; for example, a DELETE with no timeout parameter
        // yields KillFlowRequest(id, 100).
        int timeout = RequestUtils.getParameterAsInt(reqCtx, RequestParams.TIMEOUT.getKey(), DEFAULT_KILL_TIMEOUT_SEC);
        KillFlowRequest request = new KillFlowRequest(reqId, timeout);

        R result = serviceCall.apply(request, reqCtx.getCurrentUser());
        // There is no null check here: the result is always wrapped in SuccessResponse, whatever
        // the service returns.
        resCtx.setResponseContents(new JsonContents(new SuccessResponse(result)));
        logInfo(reqCtx, finishCode, false);
    }

    /**
     * requestId + BODY 기반 요청 처리
     *
     * @param requestClass 요청 클래스
     * @param startCode    REST 로그 시작
     * @param finishCode   REST 로그 종료
     * @param serviceCall  서비스 호출
     * @param <T>          지네릭 타입 / IValidated 구현 요구
     * @param reqCtx       요청 컨텍스트
     * @param resCtx       응답 컨텍스트
     */
    private <T extends IValidatedRequest> void handleRequestWithPathAndBody(
            RequestContext reqCtx, ResponseContext resCtx,
            Class<T> requestClass,
            int startCode, int finishCode,
            ServiceTriConsumer<String, T, User> serviceCall) throws RestException {

        logInfo(reqCtx, startCode, false);

        // The path id is read before the body, so a missing id fails before any parsing.
        String reqId = RequestUtils.getRequiredPathParameter(reqCtx, RequestParams.REQUEST_ID.getKey());
        T request = RequestUtils.parseRequestBody(reqCtx, requestClass);
        request.validate();

        serviceCall.accept(reqId, request, reqCtx.getCurrentUser());
        resCtx.setStatus(HttpStatus.NO_CONTENT.getHttpStatus());

        logInfo(reqCtx, finishCode, false);
    }

    /**
     * Breakpoint 삭제 처리
     *
     * @param reqCtx      요청 컨텍스트
     * @param resCtx      응답 컨텍스트
     * @param startCode   REST 로그 시작
     * @param finishCode  REST 로그 종료
     */
    private void handleBreakpointDelete(RequestContext reqCtx, ResponseContext resCtx,
                                         int startCode, int finishCode)
            throws RestException {
        logInfo(reqCtx, startCode, false);

        String reqId = RequestUtils.getRequiredPathParameter(reqCtx, RequestParams.REQUEST_ID.getKey());

        // 쿼리 파라미터에서 BreakInfoRequest 구성
        String project = RequestUtils.getRequiredParameter(reqCtx, RequestParams.PROJECT.getKey());
        String flow = RequestUtils.getRequiredParameter(reqCtx, RequestParams.FLOW.getKey());
        // Project and flow are read as required parameters while component may be omitted;
        // validate on the built request then applies the same rules as the PUT endpoint's body.
        String component = RequestUtils.getParameter(reqCtx, RequestParams.COMPONENT.getKey());

        BreakInfoRequest request = new BreakInfoRequest(project, flow, component);
        request.validate();

        // The service is called directly rather than through a lambda, because only this endpoint
        // builds its request from query parameters.
        this.flowDebugService.removeBreakInfo(reqId, request, reqCtx.getCurrentUser());
        resCtx.setStatus(HttpStatus.NO_CONTENT.getHttpStatus());
        logInfo(reqCtx, finishCode, false);
    }

    /**
     * Multipart 기반 요청 처리 (예: debugWithStream)
     */
    private <T extends IValidatedRequest, R> void handleStreamRequest(
            RequestContext reqCtx, ResponseContext resCtx,
            int startCode, int finishCode,
            ServiceFunction<UploadManager, T> requestParser, // manager → request 변환 로직
            ServiceBiFunction<T, User, R> serviceCall) // 서비스 실행
            throws RestException {

        logInfo(reqCtx, startCode, false);

        // Try-with-resources closes the UploadManager once parsing, validation, the service call
        // and response setup finish, or as soon as any of them throws; the finish entry is logged
        // after the block, on success only.
        try (UploadManager manager = new UploadManager(
                reqCtx.getHttpServletRequest(), StorageUtils.getTempDir(), true, true)) {

            manager.initialize();
            T request = requestParser.apply(manager);
            request.validate();

            R result = serviceCall.apply(request, reqCtx.getCurrentUser());
            // Applies the same null-to-204 rule as handleRequestWithBody, shared through
            // setResponse.
            this.setResponse(resCtx, result);
        }
        logInfo(reqCtx, finishCode, false);
    }

    /**
     * 응답 설정 로직
     *
     * @param resCtx 응답 컨텍스트 / 결과별 status 판단
     */
    private void setResponse(ResponseContext resCtx, Object result) {
        if (result != null) {
            resCtx.setResponseContents(new JsonContents(new SuccessResponse(result)));
        } else {
            resCtx.setStatus(HttpStatus.NO_CONTENT.getHttpStatus());
        }
    }

}

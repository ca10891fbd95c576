/*
 * Runs flows over REST in two modes, each with a JSON-body endpoint and a multipart-upload
 * endpoint. Synchronous execute passes the service result to handleSyncResponse, which writes the
 * flow output into the HTTP response with the request encoding, maps stream and I/O failures to
 * RestException 5000, and cleans up the result stream in every case. Asynchronous post returns at
 * once with only the request id and session id of the started work. The upload endpoints keep an
 * UploadManager open in try-with-resources while the request is built and the service runs, and
 * only the JSON-body endpoints call validate on the request.
 */
package com.fenratra.designer.rest.flow.controller;

import com.fenratra.designer.rest.common.context.RequestContext;
import com.fenratra.designer.rest.common.context.ResponseContext;
import com.fenratra.designer.rest.common.data.DataMap;
import com.fenratra.designer.rest.common.exception.RestException;
import com.fenratra.designer.rest.common.http.HttpMethod;
import com.fenratra.designer.rest.common.http.RequestUtils;
import com.fenratra.designer.rest.common.http.ResponseParams;
import com.fenratra.designer.rest.common.http.response.Contents;
import com.fenratra.designer.rest.common.http.response.JsonContents;
import com.fenratra.designer.rest.common.http.response.SuccessResponse;
import com.fenratra.designer.rest.common.util.StorageUtils;
import com.fenratra.designer.rest.core.annotation.Api;
import com.fenratra.designer.rest.core.controller.AbstractController;
import com.fenratra.designer.rest.flow.dto.FlowExecutionRequest;
import com.fenratra.designer.rest.flow.dto.FlowExecutionResult;
import com.fenratra.designer.rest.flow.dto.FlowExecutionWithStreamRequest;
import com.fenratra.designer.rest.flow.io.ResponseWriter;
import com.fenratra.designer.rest.flow.service.FlowExecuteService;
import com.fenratra.designer.rest.flow.service.UploadManager;
import com.infoteria.fenratra.flowengine2.framework.FlowWorkInfo;
import com.infoteria.fenratra.flowlibrary2.stream.StreamException;
import com.infoteria.fenratra.log.Logger;

import java.io.IOException;

public class FlowExecuteController extends AbstractController {

    private final FlowExecuteService flowExecuteService;

    /**
     * FlowExecuteController 생성자
     *
     * @param logger 로거
     * @param service 플로우 실행 서비스
     */
    public FlowExecuteController(Logger logger, FlowExecuteService service) {
        super(logger);
        this.flowExecuteService = service;
    }

    @Api(url = "/flows/execute", httpMethod = HttpMethod.POST)
    public void execute(RequestContext reqCtx, ResponseContext resCtx) throws RestException {
        logInfo(reqCtx, 1603, true);

        FlowExecutionRequest request = RequestUtils.parseRequestBody(reqCtx, FlowExecutionRequest.class);
        request.validate();

        FlowExecutionResult result = this.flowExecuteService.execute(request, reqCtx.getCurrentUser());
        // The result's stream is cleaned inside this call, so nothing after it should read that
        // stream.
        this.handleSyncResponse(resCtx, reqCtx.getEncoding(), result);

        logInfo(reqCtx, 1604, true);
    }

    @Api(url = "/flows/executeWithStream", httpMethod = HttpMethod.POST)
    public void executeWithStream(RequestContext reqCtx, ResponseContext resCtx) throws RestException {
        logInfo(reqCtx, 1603, false);
        // The manager stays open until handleSyncResponse inside the block has written the output,
        // so the service and the writer both run while it is open; it is closed even if writing
        // throws.
        try (UploadManager manager = new UploadManager(
                reqCtx.getHttpServletRequest(), StorageUtils.getTempDir(), true, true)) {

            manager.initialize();
            // The parsed stream request goes to the service without a validate call, unlike in
            // execute.
            FlowExecutionWithStreamRequest request = FlowExecutionWithStreamRequest.from(manager);
            FlowExecutionResult result = this.flowExecuteService.executeWithStream(request, reqCtx.getCurrentUser());
            this.handleSyncResponse(resCtx, reqCtx.getEncoding(), result);
        }
        logInfo(reqCtx, 1604, false);
    }

    @Api(url = "/flows/post", httpMethod = HttpMethod.POST)
    public void executeAsync(RequestContext reqCtx, ResponseContext resCtx) throws RestException {
        logInfo(reqCtx, 1607, true);

        FlowExecutionRequest request = RequestUtils.parseRequestBody(reqCtx, FlowExecutionRequest.class);
        request.validate();

        // The service returns the started work's info; only its request id and session id reach
        // the client, through buildAsyncResponse.
        FlowWorkInfo info = flowExecuteService.executeAsync(request, reqCtx.getCurrentUser());
        resCtx.setResponseContents(this.buildAsyncResponse(info));

        logInfo(reqCtx, 1608, true);
    }

    @Api(url = "/flows/postWithStream", httpMethod = HttpMethod.POST)
    public void executeAsyncWithStream(RequestContext reqCtx, ResponseContext resCtx) throws RestException {
        logInfo(reqCtx, 1607, false);
        try (UploadManager manager = new UploadManager(
                reqCtx.getHttpServletRequest(), StorageUtils.getTempDir(), true, true)) {

            manager.initialize();
            FlowExecutionWithStreamRequest request = FlowExecutionWithStreamRequest.from(manager);
            FlowWorkInfo info = this.flowExecuteService.executeAsyncWithStream(request, reqCtx.getCurrentUser());
            resCtx.setResponseContents(this.buildAsyncResponse(info));
        }
        logInfo(reqCtx, 1608, false);
    }

    /**
     * 동기 응답 처리
     *
     * @param resCtx    응답 컨텍스트
     * @param encoding  인코딩
     * @param result    플로우 실행 결과
     */
    private void handleSyncResponse(
            ResponseContext resCtx, String encoding,
            FlowExecutionResult result) throws RestException {
        try {
            ResponseWriter writer = new ResponseWriter(resCtx, encoding);
            writer.writeStreamResponse(result.workInfo(), result.flowResponse());

        } catch (StreamException | IOException e) {
            // Both failure types become RestException 5000 carrying the original message and
            // cause.
            throw new RestException(5000, e.getMessage(), e);
        } finally {
            // This runs in finally, so the result stream is cleaned whether writing succeeded or
            // failed; an exception thrown by clean itself would replace the RestException thrown
            // above.
            this.cleanupStream(result.workInfo());
        }
    }

    /**
     * 비동기 응답 생성
     *
     * @param info	FlowWork 정보
     * @return DataMap 형태의 비동기 응답
     */
    private Contents buildAsyncResponse(FlowWorkInfo info) {
        DataMap data = new DataMap();
        data.putString(ResponseParams.REQUEST_ID.getKey(), info.getRequestId());
        // getSession() is used without a null check, so the info from the async service must carry
        // a session.
        data.putString(ResponseParams.SESSION_ID.getKey(), info.getSession().getSessionId());

        return new JsonContents(new SuccessResponse(data));
    }

    /**
     * 스트림 정리 처리
     *
     * @param info	FlowWork 정보
     */
    private void cleanupStream(FlowWorkInfo info) {
        // Each link is checked, so a result without work info, execute result or stream is skipped
        // instead of throwing.
        if (info != null && info.getExecuteResult() != null && info.getExecuteResult().getStream() != null) {
            info.getExecuteResult().getStream().clean();
        }
    }
}

/*
 * Answers GET /flows by listing the flows of one project for the logged-in user. The project query
 * parameter is read as required and owner as optional; both go to FlowInfoService.listFlows
 * together with the current user. The returned array is placed under the FLOW response key inside
 * a SuccessResponse.
 */
package com.fenratra.designer.rest.flow.controller;

import com.fenratra.designer.rest.common.context.RequestContext;
import com.fenratra.designer.rest.common.context.ResponseContext;
import com.fenratra.designer.rest.common.data.DataMap;
import com.fenratra.designer.rest.common.data.DataMapArray;
import com.fenratra.designer.rest.common.exception.RestException;
import com.fenratra.designer.rest.common.http.HttpMethod;
import com.fenratra.designer.rest.common.http.RequestParams;
import com.fenratra.designer.rest.common.http.RequestUtils;
import com.fenratra.designer.rest.common.http.ResponseParams;
import com.fenratra.designer.rest.common.http.response.JsonContents;
import com.fenratra.designer.rest.common.http.response.SuccessResponse;
import com.fenratra.designer.rest.core.annotation.Api;
import com.fenratra.designer.rest.core.controller.AbstractController;
import com.fenratra.designer.rest.flow.service.FlowInfoService;
import com.infoteria.fenratra.log.Logger;
import com.infoteria.fenratra.security.aac.User;

public class FlowInfoController extends AbstractController {

    private final FlowInfoService flowInfoService;

    /**
     * FlowInfoController 생성자
     *
     * @param logger          로거
     * @param flowInfoService 플로우 조회 서비스
     */
    public FlowInfoController(Logger logger, FlowInfoService flowInfoService) {
        super(logger);
        this.flowInfoService = flowInfoService;
    }

    @Api(url = "/flows", httpMethod = HttpMethod.GET)
    public void list(RequestContext reqCtx, ResponseContext resCtx) throws RestException {
        logInfo(reqCtx, 1601, true);

        // 1. 파라미터 추출
        String projectName = RequestUtils.getRequiredParameter(reqCtx, RequestParams.PROJECT.getKey());
        // Owner is read with getParameter and may be absent; it is passed to listFlows exactly as
        // read, with no default applied here.
        String owner = RequestUtils.getParameter(reqCtx, RequestParams.OWNER.getKey());

        // 2. 로그인 유저 확인
        User loginUser = reqCtx.getCurrentUser();

        // 3. 플로우 목록 조회
        DataMapArray flowList = this.flowInfoService.listFlows(loginUser, projectName, owner);

        // 4. 응답 컨텐츠 생성
        DataMap data = new DataMap();
        // The array is nested under the FLOW key of a DataMap rather than returned bare, so the
        // JSON data is an object that holds the list.
        data.putDataArray(ResponseParams.FLOW.getKey(), flowList);

        resCtx.setResponseContents(new JsonContents(new SuccessResponse(data)));

        logInfo(reqCtx, 1602, true);
    }
}

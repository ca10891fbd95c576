/*
 * Serves the two OpenAPI wizard endpoints: one fetches options for a named file, the other
 * generates an XFP from the user's choices. Both parse the JSON body into a request object, call
 * its validate method, take the current user, and delegate to OpenApiTemplateService. The
 * responses differ: options sends the service's JSON string as the body unchanged, while generate
 * wraps the service result in a SuccessResponse envelope.
 */
package com.fenratra.designer.rest.flowtemplate.controller;

import com.fenratra.designer.rest.common.context.RequestContext;
import com.fenratra.designer.rest.common.context.ResponseContext;
import com.fenratra.designer.rest.common.exception.RestException;
import com.fenratra.designer.rest.common.http.HttpMethod;
import com.fenratra.designer.rest.common.http.RequestUtils;
import com.fenratra.designer.rest.common.http.response.JsonContents;
import com.fenratra.designer.rest.common.http.response.SuccessResponse;
import com.fenratra.designer.rest.core.annotation.Api;
import com.fenratra.designer.rest.core.controller.AbstractController;
import com.fenratra.designer.rest.flowtemplate.dto.OpenApiGenerateRequest;
import com.fenratra.designer.rest.flowtemplate.dto.OpenApiOptionsRequest;
import com.fenratra.designer.rest.flowtemplate.service.OpenApiTemplateService;
import com.infoteria.fenratra.log.Logger;
import com.infoteria.fenratra.security.aac.User;

/**
 * OpenAPI 기반 마법사 템플릿 — 옵션 조회 + XFP 생성.
 *
 * <ul>
 *   <li>POST {@code /flow-templates/openapi/options} — 지정한 파일 기준 옵션 조회</li>
 *   <li>POST {@code /flow-templates/openapi/generate} — 사용자 선택을 입력으로 XFP 생성</li>
 * </ul>
 */
public class OpenApiTemplateController extends AbstractController {

    /**
     * Set once in the constructor; both handlers use it, and it is the controller's only state.
     */
    private final OpenApiTemplateService openApiTemplateService;

    public OpenApiTemplateController(Logger logger, OpenApiTemplateService openApiTemplateService) {
        super(logger);
        this.openApiTemplateService = openApiTemplateService;
    }

    @Api(url = "/flow-templates/openapi/options", httpMethod = HttpMethod.POST)
    public void options(RequestContext reqCtx, ResponseContext resCtx) throws RestException {
        OpenApiOptionsRequest request =
                RequestUtils.parseRequestBody(reqCtx, OpenApiOptionsRequest.class);
        // Validation runs before the user is looked up or the service is called, so an invalid
        // body fails without any service work.
        request.validate();
        User user = reqCtx.getCurrentUser();
        // 서비스가 만든 JSON 문자열을 그대로 응답한다.
        String json = openApiTemplateService.getOptionsJson(user, request.getFilename());
        // No SuccessResponse wrapper is added here, so the response body has exactly the shape of
        // the string the service built.
        resCtx.setResponseContents(JsonContents.fromJsonString(json));
    }

    @Api(url = "/flow-templates/openapi/generate", httpMethod = HttpMethod.POST)
    public void generate(RequestContext reqCtx, ResponseContext resCtx) throws RestException {
        OpenApiGenerateRequest request =
                RequestUtils.parseRequestBody(reqCtx, OpenApiGenerateRequest.class);
        request.validate();

        User user = reqCtx.getCurrentUser();
        // Here the whole validated request goes to the service, and its result is wrapped in the
        // usual success envelope.
        resCtx.setResponseContents(new JsonContents(
                new SuccessResponse(openApiTemplateService.generateXfp(user, request))));
    }
}

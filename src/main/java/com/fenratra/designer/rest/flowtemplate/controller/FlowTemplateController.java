/*
 * Serves the flow-template REST endpoints: listing, registering, renaming, deleting, fetching
 * content and icons, instantiating, and importing zips. Each handler reads query parameters, or
 * parses the body into a request object and validates it where that object has a validate method.
 * It then hands the current user and inputs to FlowTemplateService. JSON results go back wrapped
 * in SuccessResponse, while zip and image results are written as raw bytes with their own content
 * type. The injected service is the only state the handlers share.
 */
package com.fenratra.designer.rest.flowtemplate.controller;

import com.fenratra.designer.rest.common.context.RequestContext;
import com.fenratra.designer.rest.common.context.ResponseContext;
import com.fenratra.designer.rest.common.exception.RestException;
import com.fenratra.designer.rest.common.http.HttpMethod;
import com.fenratra.designer.rest.common.http.RequestParams;
import com.fenratra.designer.rest.common.http.RequestUtils;
import com.fenratra.designer.rest.common.http.response.BytesContents;
import com.fenratra.designer.rest.common.http.response.JsonContents;
import com.fenratra.designer.rest.common.http.response.SuccessResponse;
import com.fenratra.designer.rest.core.annotation.Api;
import com.fenratra.designer.rest.core.controller.AbstractController;
import com.fenratra.designer.rest.flowtemplate.dto.FlowTemplateContentResponse;
import com.fenratra.designer.rest.flowtemplate.dto.FlowTemplateDeleteRequest;
import com.fenratra.designer.rest.flowtemplate.dto.FlowTemplateImageResponse;
import com.fenratra.designer.rest.flowtemplate.dto.FlowTemplateImportResponse;
import com.fenratra.designer.rest.flowtemplate.dto.FlowTemplateInstantiateRequest;
import com.fenratra.designer.rest.flowtemplate.dto.FlowTemplateRegisterRequest;
import com.fenratra.designer.rest.flowtemplate.dto.FlowTemplateRenameRequest;
import com.fenratra.designer.rest.flowtemplate.dto.FlowTemplateZipResponse;
import com.fenratra.designer.rest.flowtemplate.dto.FlowTemplatesResponse;
import com.fenratra.designer.rest.flowtemplate.service.FlowTemplateService;
import com.infoteria.fenratra.log.Logger;
import com.infoteria.fenratra.security.aac.User;

import java.io.IOException;

/**
 * 플로우 템플릿(FlowTemplate) 등록/조회 컨트롤러.
 *
 * 엔드포인트:
 *   GET  /flow-templates            — 템플릿 카테고리 목록 조회
 *   POST /flow-templates/register   — 템플릿 등록
 *   POST /flow-templates/rename     — 등록된 템플릿 정보 수정
 *   GET  /flow-templates/content    — 템플릿 xfp 조회
 */
public class FlowTemplateController extends AbstractController {

    /**
     * Set once in the constructor; every handler delegates its work here, so the controller itself
     * keeps nothing between requests.
     */
    private final FlowTemplateService flowTemplateService;

    public FlowTemplateController(Logger logger, FlowTemplateService flowTemplateService) {
        super(logger);
        this.flowTemplateService = flowTemplateService;
    }

    /**
     * The filter, language and mode parameters are passed to the service exactly as read, without
     * defaults or checks here, so how an absent value is treated is up to the service.
     */
    @Api(url = "/flow-templates", httpMethod = HttpMethod.GET)
    public void list(RequestContext reqCtx, ResponseContext resCtx) throws RestException {
        // The opening log is written before anything can fail, so a request that throws leaves
        // this entry without the matching one at the end.
        logInfo(reqCtx, 2051, false); // 템플릿 카테고리 목록 조회 API 호출
        String filterName = RequestUtils.getParameter(reqCtx, RequestParams.FILTER.getKey());
        String lang = RequestUtils.getParameter(reqCtx, RequestParams.LANG.getKey());
        String mode = RequestUtils.getParameter(reqCtx, RequestParams.MODE.getKey());
        User user = reqCtx.getCurrentUser();

        FlowTemplatesResponse data = flowTemplateService.listTemplates(user, filterName, lang, mode);
        resCtx.setResponseContents(new JsonContents(new SuccessResponse(data)));
        logInfo(reqCtx, 2052, false); // 템플릿 카테고리 목록 조회 API 응답
    }

    @Api(url = "/flow-templates/register", httpMethod = HttpMethod.POST)
    public void register(RequestContext reqCtx, ResponseContext resCtx) throws RestException {
        logInfo(reqCtx, 2053, false); // 템플릿 등록 API 호출
        // The body is bound to the request object first and checked second; if validate throws a
        // RestException, the service is never reached and nothing is registered.
        FlowTemplateRegisterRequest request =
                RequestUtils.parseRequestBody(reqCtx, FlowTemplateRegisterRequest.class);
        request.validate();

        // Whatever the service returns becomes the data of the success envelope, so the response
        // shape follows its return type.
        resCtx.setResponseContents(new JsonContents(
                new SuccessResponse(flowTemplateService.registerTemplate(reqCtx.getCurrentUser(), request))));
        logInfo(reqCtx, 2054, false); // 템플릿 등록 API 응답
    }

    @Api(url = "/flow-templates/rename", httpMethod = HttpMethod.POST)
    public void rename(RequestContext reqCtx, ResponseContext resCtx) throws RestException {
        logInfo(reqCtx, 2055, false); // 템플릿 정보 수정 API 호출
        FlowTemplateRenameRequest request =
                RequestUtils.parseRequestBody(reqCtx, FlowTemplateRenameRequest.class);
        request.validate();

        flowTemplateService.renameTemplate(reqCtx.getCurrentUser(), request);
        // Rename has no result to report, so the envelope carries null data and the client only
        // learns that the call succeeded.
        resCtx.setResponseContents(new JsonContents(new SuccessResponse(null)));
        logInfo(reqCtx, 2056, false); // 템플릿 정보 수정 API 응답
    }

    @Api(url = "/flow-templates/delete", httpMethod = HttpMethod.POST)
    public void delete(RequestContext reqCtx, ResponseContext resCtx) throws RestException {
        logInfo(reqCtx, 2057, false); // 템플릿 삭제 API 호출
        FlowTemplateDeleteRequest request =
                RequestUtils.parseRequestBody(reqCtx, FlowTemplateDeleteRequest.class);
        request.validate();

        // Validation has already passed, so the service receives a request whose required fields
        // were checked by the request object itself.
        flowTemplateService.deleteTemplate(reqCtx.getCurrentUser(), request);
        resCtx.setResponseContents(new JsonContents(new SuccessResponse(null)));
        logInfo(reqCtx, 2058, false); // 템플릿 삭제 API 응답
    }

    @Api(url = "/flow-templates/content", httpMethod = HttpMethod.GET)
    public void content(RequestContext reqCtx, ResponseContext resCtx) throws RestException {
        // The template name and userDefined flag are read by literal parameter names rather than
        // RequestParams keys, and this handler writes no log entries.
        String template = RequestUtils.getParameter(reqCtx, "template");
        String lang = RequestUtils.getParameter(reqCtx, RequestParams.LANG.getKey());
        String userDefined = RequestUtils.getParameter(reqCtx, "userDefined");

        FlowTemplateContentResponse data =
                flowTemplateService.getTemplateContent(lang, template, "true".equalsIgnoreCase(userDefined));
        resCtx.setResponseContents(new JsonContents(new SuccessResponse(data)));
    }

    @Api(url = "/flow-templates/instantiate", httpMethod = HttpMethod.POST)
    public void instantiate(RequestContext reqCtx, ResponseContext resCtx) throws RestException {
        // Unlike register, rename and delete, no validate call is made here; the parsed request
        // goes straight to the service.
        FlowTemplateInstantiateRequest request =
                RequestUtils.parseRequestBody(reqCtx, FlowTemplateInstantiateRequest.class);
        resCtx.setResponseContents(new JsonContents(
                new SuccessResponse(flowTemplateService.instantiate(request))));
    }

    /**
     * 입력 폼 + 템플릿으로 xfp 와 리소스를 ZIP 으로 묶어 응답한다.
     * 응답 컨텐츠 타입은 application/zip.
     */
    @Api(url = "/flow-templates/instantiate-with-resource", httpMethod = HttpMethod.POST)
    public void instantiateWithResource(RequestContext reqCtx, ResponseContext resCtx)
            throws RestException {
        FlowTemplateInstantiateRequest request =
                RequestUtils.parseRequestBody(reqCtx, FlowTemplateInstantiateRequest.class);

        FlowTemplateZipResponse zip = flowTemplateService.instantiateWithResource(request);
        // The zip bytes become the whole body, with no SuccessResponse envelope around them.
        resCtx.setResponseContents(new BytesContents(zip.bytes(), "application/zip"));
    }

    @Api(url = "/flow-templates/icon", httpMethod = HttpMethod.GET)
    public void icon(RequestContext reqCtx, ResponseContext resCtx) throws RestException {
        String path = RequestUtils.getParameter(reqCtx, "path");
        String lang = RequestUtils.getParameter(reqCtx, RequestParams.LANG.getKey());
        String userDefined = RequestUtils.getParameter(reqCtx, "userDefined");

        FlowTemplateImageResponse image =
                flowTemplateService.getTemplateImage(lang, path, "true".equalsIgnoreCase(userDefined));
        // The content type is taken from the service's result rather than worked out from the
        // path, so the service decides how each image is labelled.
        resCtx.setResponseContents(new BytesContents(image.bytes(), image.contentType()));
    }

    /**
     * 업로드된 zip 을 받아 템플릿으로 등록한다.
     *
     * 요청 본문은 multipart 가 아니라 zip 바이트 그대로이며 InputStream 으로 직접 읽는다.
     *
     * 응답: {@link FlowTemplateImportResponse} — 등록된 displayName 목록.
     */
    @Api(url = "/flow-templates/import", httpMethod = HttpMethod.POST)
    public void importZip(RequestContext reqCtx, ResponseContext resCtx) throws RestException {
        logInfo(reqCtx, 2059, false); // 템플릿 Import API 호출
        // The whole upload is held in memory before the service sees it; an empty body arrives as
        // a zero-length array, not null.
        byte[] zipBytes = readBodyBytes(reqCtx);
        FlowTemplateImportResponse data = flowTemplateService.importTemplate(zipBytes);
        resCtx.setResponseContents(new JsonContents(new SuccessResponse(data)));
        logInfo(reqCtx, 2060, false); // 템플릿 Import API 응답
    }

    /**
     * readAllBytes reads until the stream ends; an IOException is rethrown as RestException 2302
     * with the original exception kept as its cause.
     */
    private byte[] readBodyBytes(RequestContext reqCtx) throws RestException {
        try {
            return reqCtx.getHttpServletRequest().getInputStream().readAllBytes();
        } catch (IOException e) {
            throw new RestException(2302, e);
        }
    }
}

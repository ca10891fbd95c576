package com.fenratra.designer.rest.excel.controller;

import com.fenratra.designer.rest.common.context.RequestContext;
import com.fenratra.designer.rest.common.context.ResponseContext;
import com.fenratra.designer.rest.common.exception.RestException;
import com.fenratra.designer.rest.common.http.HttpMethod;
import com.fenratra.designer.rest.common.http.RequestUtils;
import com.fenratra.designer.rest.common.http.response.BytesContents;
import com.fenratra.designer.rest.common.http.response.JsonContents;
import com.fenratra.designer.rest.common.http.response.SuccessResponse;
import com.fenratra.designer.rest.core.annotation.Api;
import com.fenratra.designer.rest.core.controller.AbstractController;
import com.fenratra.designer.rest.excel.dto.ApplyRequest;
import com.fenratra.designer.rest.excel.dto.ReadRequest;
import com.fenratra.designer.rest.excel.service.ExcelBuilderService;
import com.infoteria.fenratra.log.Logger;

/**
 * Excel 입력 서식 공통 (APPLY / READ).
 * <ul>
 *   <li><b>apply</b> — 서버 파일 + viewtemplate + 값맵({@code cells/records/images}) → .xlsx 바이트 응답</li>
 *   <li><b>read</b>  — 서버 기입 .xlsx + viewtemplate → 값맵 JSON 응답</li>
 * </ul>
 */
public class ExcelBuilderController extends AbstractController
{
	private static final String CONTENT_TYPE_XLSX = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
	/** apply 경고 요약 응답 헤더. 본문은 .xlsx 바이트라 메타를 헤더로 노출. */
	private static final String HEADER_APPLY_WARNINGS = "X-Apply-Warnings";

	private final ExcelBuilderService _excelBuilderService;

	public ExcelBuilderController(Logger logger, ExcelBuilderService excelBuilderService)
	{
		super(logger);
		this._excelBuilderService = excelBuilderService;
	}

	/** POST /excel-builder/apply : 서버 파일 + viewtemplate + 값맵 → .xlsx 바이트 응답. */
	@Api(url = "/excel-builder/apply", httpMethod = HttpMethod.POST)
	public void apply(RequestContext reqCtx, ResponseContext resCtx) throws RestException
	{
		// 2105 is logged before parsing and 2106 only after the response is set, so a thrown
		// RestException leaves only the start entry.
		this.logInfo(reqCtx, 2105, false);
		ApplyRequest request = RequestUtils.parseRequestBody(reqCtx, ApplyRequest.class);
		// Validate runs before the service call, so a missing path or viewtemplate is rejected
		// with 2002 before any file is opened.
		request.validate();

		ExcelBuilderService.ApplyResult result = this._excelBuilderService.apply(request);
		// The body is the raw .xlsx bytes, so warnings cannot travel in the body and go in a
		// header instead.
		BytesContents contents = new BytesContents(result.bytes(), CONTENT_TYPE_XLSX);
		// 경고가 있으면 요약을 응답 헤더로 노출
		if (!result.warnings().isEmpty())
			contents.setHeader(HEADER_APPLY_WARNINGS, String.join(" / ", result.warnings()));
		resCtx.setResponseContents(contents);
		this.logInfo(reqCtx, 2106, false);
	}

	/** POST /excel-builder/read : 서버 기입 .xlsx + viewtemplate → 값맵 JSON 응답. */
	@Api(url = "/excel-builder/read", httpMethod = HttpMethod.POST)
	public void read(RequestContext reqCtx, ResponseContext resCtx) throws RestException
	{
		this.logInfo(reqCtx, 2107, false);
		ReadRequest request = RequestUtils.parseRequestBody(reqCtx, ReadRequest.class);
		request.validate();

		// The read result is wrapped in SuccessResponse and sent as JSON, unlike apply, which
		// returns bytes.
		resCtx.setResponseContents(new JsonContents(new SuccessResponse(this._excelBuilderService.read(request))));
		this.logInfo(reqCtx, 2108, false);
	}
}

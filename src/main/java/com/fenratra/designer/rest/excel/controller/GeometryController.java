/*
 * Exposes two endpoints that hand Excel preview work to the GeometryService passed in at
 * construction. POST /geometry parses a GeometryRequest body, validates it and returns the
 * service's read result as JSON, while GET /geometry/sheets takes a path query parameter and
 * returns the listSheets output. Each handler logs a paired message before and after its work, so
 * the closing log appears only when parsing, validation and the service call all succeed.
 */
package com.fenratra.designer.rest.excel.controller;

import com.fenratra.designer.rest.common.context.RequestContext;
import com.fenratra.designer.rest.common.context.ResponseContext;
import com.fenratra.designer.rest.common.exception.RestException;
import com.fenratra.designer.rest.common.http.HttpMethod;
import com.fenratra.designer.rest.common.http.RequestUtils;
import com.fenratra.designer.rest.common.http.response.JsonContents;
import com.fenratra.designer.rest.common.http.response.SuccessResponse;
import com.fenratra.designer.rest.core.annotation.Api;
import com.fenratra.designer.rest.core.controller.AbstractController;
import com.fenratra.designer.rest.excel.dto.GeometryRequest;
import com.fenratra.designer.rest.excel.service.GeometryService;
import com.infoteria.fenratra.log.Logger;

/**
 * Excel 모양 보존 미리보기용 geometry 추출 Controller.
 * <ul>
 *   <li>{@code POST /geometry} — 파일 geometry (GeometryRequest.path/sheet/maxRows/maxCols)</li>
 *   <li>{@code GET  /geometry/sheets} — 시트 목록</li>
 * </ul>
 */
public class GeometryController extends AbstractController
{
	private final GeometryService _geometryService;

	public GeometryController(Logger logger, GeometryService geometryService)
	{
		super(logger);
		this._geometryService = geometryService;
	}

	/** POST /geometry : 지정 파일의 geometry JSON 응답. */
	@Api(url = "/geometry", httpMethod = HttpMethod.POST)
	public void geometry(RequestContext reqCtx, ResponseContext resCtx) throws RestException
	{
		this.logInfo(reqCtx, 2101, true);
		GeometryRequest request = RequestUtils.parseRequestBody(reqCtx, GeometryRequest.class);
		// Runs before the service call, so a body with a null or empty path fails with
		// RestException 2002 instead of reaching the file read.
		request.validate();

		resCtx.setResponseContents(new JsonContents(new SuccessResponse(this._geometryService.read(request))));
		this.logInfo(reqCtx, 2102, false);
	}

	/** GET /geometry/sheets?path= : 시트 목록 응답. */
	@Api(url = "/geometry/sheets", httpMethod = HttpMethod.GET)
	public void sheets(RequestContext reqCtx, ResponseContext resCtx) throws RestException
	{
		this.logInfo(reqCtx, 2103, true);
		// Unlike the POST handler, no request object is built here, so this single parameter is
		// the only input and no sheet, password or size limits can be passed.
		String path = RequestUtils.getRequiredParameter(reqCtx, "path");

		resCtx.setResponseContents(new JsonContents(new SuccessResponse(this._geometryService.listSheets(path))));
		this.logInfo(reqCtx, 2104, false);
	}
}

/*
 * Serves four system-log endpoints, each in the same shape: log an opening message code, turn the
 * request into a query, hand it to SearchService or LogTreeService, wrap the returned record in a
 * SuccessResponse rendered as JSON, then log a closing code. GET /logs/system builds a
 * LogSearchRequest from query parameters, and POST /logs/system/entries binds a LogEntriesRequest
 * from the body. The tree and past-logs routes read only the log catalogue. A RestException thrown
 * while parsing or searching propagates, so the response contents stay unset and the closing log
 * call is skipped.
 */
package com.fenratra.designer.rest.monitoring.controller;

import com.fenratra.designer.rest.common.context.RequestContext;
import com.fenratra.designer.rest.common.context.ResponseContext;
import com.fenratra.designer.rest.common.exception.RestException;
import com.fenratra.designer.rest.common.http.HttpMethod;
import com.fenratra.designer.rest.common.http.RequestParams;
import com.fenratra.designer.rest.common.http.RequestUtils;
import com.fenratra.designer.rest.common.http.response.JsonContents;
import com.fenratra.designer.rest.common.http.response.SuccessResponse;
import com.fenratra.designer.rest.core.annotation.Api;
import com.fenratra.designer.rest.core.controller.AbstractController;
import com.fenratra.designer.rest.monitoring.dto.LogEntriesRequest;
import com.fenratra.designer.rest.monitoring.dto.LogEntriesResult;
import com.fenratra.designer.rest.monitoring.dto.LogPastLogsResult;
import com.fenratra.designer.rest.monitoring.dto.LogSearchRequest;
import com.fenratra.designer.rest.monitoring.dto.LogSearchResult;
import com.fenratra.designer.rest.monitoring.dto.LogTree;
import com.fenratra.designer.rest.monitoring.service.LogTreeService;
import com.fenratra.designer.rest.monitoring.service.SearchService;
import com.infoteria.fenratra.log.Logger;

public class LogController extends AbstractController {
  private final SearchService service;
  private final LogTreeService treeService;

  public LogController(SearchService service, LogTreeService treeService, Logger logger) {
    super(logger);
    this.service = service;
    this.treeService = treeService;
  }

  @Api(url = "/logs/system", httpMethod = HttpMethod.GET)
  public void get(RequestContext reqCtx, ResponseContext resCtx) throws RestException {
    // Codes come in consecutive pairs per route: the first is logged before any parsing, the
    // second only after the response contents are set.
    logInfo(reqCtx, 1415, true);
    LogSearchRequest logSearchRequest = LogSearchRequest.from(reqCtx);

    LogSearchResult data = service.search(logSearchRequest);

    resCtx.setResponseContents(new JsonContents(new SuccessResponse(data)));
    logInfo(reqCtx, 1416, true);
  }

  @Api(url = "/logs/system/tree", httpMethod = HttpMethod.GET)
  public void getTree(RequestContext reqCtx, ResponseContext resCtx) throws RestException {
    logInfo(reqCtx, 1417, true);
    // Nothing is read from the request, because the tree depends only on the log catalogue and
    // today's date.
    LogTree data = treeService.buildTree();
    resCtx.setResponseContents(new JsonContents(new SuccessResponse(data)));
    logInfo(reqCtx, 1418, true);
  }

  @Api(url = "/logs/system/entries", httpMethod = HttpMethod.POST)
  public void getEntries(RequestContext reqCtx, ResponseContext resCtx) throws RestException {
    logInfo(reqCtx, 1419, true);
    // The body is bound to LogEntriesRequest, whose constructor replaces a page size of zero or
    // less with 1000.
    LogEntriesRequest request = RequestUtils.parseRequestBody(reqCtx, LogEntriesRequest.class);
    LogEntriesResult data = service.loadEntries(request);
    resCtx.setResponseContents(new JsonContents(new SuccessResponse(data)));
    logInfo(reqCtx, 1420, true);
  }

  @Api(url = "/logs/system/past-logs", httpMethod = HttpMethod.GET)
  public void getPastLogs(RequestContext reqCtx, ResponseContext resCtx) throws RestException {
    logInfo(reqCtx, 1421, true);

    // A missing type fails here; LogTreeService still rejects an empty or unknown type on its own.
    String type = RequestUtils.getRequiredParameter(reqCtx, RequestParams.TYPE.getKey());

    LogPastLogsResult data = treeService.getPastLogs(type);
    resCtx.setResponseContents(new JsonContents(new SuccessResponse(data)));
    logInfo(reqCtx, 1422, true);
  }
}

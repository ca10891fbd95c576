/*
 * Serves the project REST endpoints for listing, registering, compiling one or all projects,
 * unregistering, and renaming project files. Each handler logs on entry, then reads query
 * parameters, the raw body or a parsed JSON body. Where a request DTO is used, the handler
 * validates it before anything else. It then delegates to the shared ProjectService with the
 * current user and wraps the result in a SuccessResponse inside JsonContents. The closing log call
 * runs only if the handler finishes without throwing, because no handler catches or uses finally.
 * Unregister and file-name changes send a null payload.
 */
package com.fenratra.designer.rest.project.controller;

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
import com.fenratra.designer.rest.project.dto.ProjectChangeFileNameRequest;
import com.fenratra.designer.rest.project.dto.ProjectRegisterRequest;
import com.fenratra.designer.rest.project.dto.ProjectUnRegisterRequest;
import com.fenratra.designer.rest.project.dto.ProjectsResponse;
import com.fenratra.designer.rest.project.service.ProjectService;
import com.infoteria.fenratra.log.Logger;
import com.infoteria.fenratra.security.aac.User;

public class ProjectController extends AbstractController {
    /**
     * The only state the controller holds; each handler passes the current user along instead of
     * storing it.
     */
    private final ProjectService _projectService;

    public ProjectController(Logger logger, ProjectService projectService) {
        super(logger);
        _projectService = projectService;
    }

    @Api(url = "/projects", httpMethod = HttpMethod.GET)
    public void projects(RequestContext reqCtx, ResponseContext resCtx) throws RestException {
        logInfo(reqCtx, 1551, false);

        // The filter is optional. A null filter makes listProjects return every project the user
        // can see, and the match is a case-sensitive substring test on the project name.
        String filterName = RequestUtils.getParameter(reqCtx, RequestParams.FILTER.getKey());
        User user = reqCtx.getCurrentUser();

        ProjectsResponse data = _projectService.listProjects(user, filterName);
        resCtx.setResponseContents(new JsonContents(new SuccessResponse(data)));

        logInfo(reqCtx, 1552, false);
    }

    @Api(url = "/projects/register", httpMethod = HttpMethod.POST)
    public void register(RequestContext reqCtx, ResponseContext resCtx) throws RestException {
        logInfo(reqCtx, 1553, false);

        ProjectRegisterRequest request = RequestUtils.parseRequestBody(reqCtx, ProjectRegisterRequest.class);
        // Validation runs before the service call, so a body with no projectFile fails with 2002
        // before storage is read.
        request.validate();
        resCtx.setResponseContents(new JsonContents(new SuccessResponse(
            _projectService.registerProject(reqCtx.getCurrentUser(), request))));

        logInfo(reqCtx, 1554, false);
    }

    @Api(url = "/projects/compile", httpMethod = HttpMethod.POST)
    public void compile(RequestContext reqCtx, ResponseContext resCtx) throws RestException {
        logInfo(reqCtx, 1557, false);

        // The file path comes from a required query parameter because the body here is the raw
        // project XML, not JSON; the service rejects an empty body with 2002.
        String projectFile = RequestUtils.getRequiredParameter(reqCtx, RequestParams.PROJECT_FILE.getKey());

        String projectXml = reqCtx.getRequestBodyAsString();
        User user = reqCtx.getCurrentUser();
        resCtx.setResponseContents(new JsonContents(new SuccessResponse(
            _projectService.compileProject(user, projectXml, projectFile))));

        logInfo(reqCtx, 1558, false);
    }

    @Api(url = "/projects/compileAll", httpMethod = HttpMethod.POST)
    public void compileAll(RequestContext reqCtx, ResponseContext resCtx) throws RestException {
        logInfo(reqCtx, 1559, false);

        // Takes no input besides the user; a failure in one project is reported inside its result
        // entry rather than failing the whole request.
        User user = reqCtx.getCurrentUser();
        resCtx.setResponseContents(new JsonContents(new SuccessResponse(
            _projectService.compileAllProjects(user))));

        logInfo(reqCtx, 1560, false);
    }

    @Api(url = "/projects/unregister", httpMethod = HttpMethod.POST)
    public void unregister(RequestContext reqCtx, ResponseContext resCtx) throws RestException {
        logInfo(reqCtx, 1555, false);

        ProjectUnRegisterRequest request = RequestUtils.parseRequestBody(reqCtx, ProjectUnRegisterRequest.class);
        // If validate throws, the exception leaves the handler before unregisterProject runs, so
        // nothing is removed.
        request.validate();
        _projectService.unregisterProject(reqCtx.getCurrentUser(), request);
        resCtx.setResponseContents(new JsonContents(new SuccessResponse(null)));

        logInfo(reqCtx, 1556, false);
    }

    @Api(url = "/projects/changeFileName", httpMethod = HttpMethod.POST)
    public void changeFileName(RequestContext reqCtx, ResponseContext resCtx) throws RestException {
        logInfo(reqCtx, 1561, false);

        ProjectChangeFileNameRequest request = RequestUtils.parseRequestBody(reqCtx,
            ProjectChangeFileNameRequest.class);
        // Rejects a null or empty item list, or any item with an empty project or fileName, so a
        // batch with one bad item renames nothing.
        request.validate();
        _projectService.changeProjectFileNames(reqCtx.getCurrentUser(), request);
        resCtx.setResponseContents(new JsonContents(new SuccessResponse(null)));

        logInfo(reqCtx, 1562, false);
    }
}

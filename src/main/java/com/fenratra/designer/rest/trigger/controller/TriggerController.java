package com.fenratra.designer.rest.trigger.controller;

import com.fenratra.designer.rest.common.context.RequestContext;
import com.fenratra.designer.rest.common.context.ResponseContext;
import com.fenratra.designer.rest.common.exception.RestException;
import com.fenratra.designer.rest.common.http.HttpMethod;
import com.fenratra.designer.rest.common.http.HttpStatus;
import com.fenratra.designer.rest.common.http.RequestParams;
import com.fenratra.designer.rest.common.http.RequestUtils;
import com.fenratra.designer.rest.common.http.response.BytesContents;
import com.fenratra.designer.rest.common.http.response.JsonContents;
import com.fenratra.designer.rest.common.http.response.SuccessResponse;
import com.fenratra.designer.rest.core.annotation.Api;
import com.fenratra.designer.rest.core.controller.AbstractController;
import com.fenratra.designer.rest.trigger.dto.TriggerCreateRequest;
import com.fenratra.designer.rest.trigger.dto.TriggerExportOpenApiOptionsRequest;
import com.fenratra.designer.rest.trigger.dto.TriggerExportOpenApiRequest;
import com.fenratra.designer.rest.trigger.dto.TriggerExportRequest;
import com.fenratra.designer.rest.trigger.dto.TriggerImportRequest;
import com.fenratra.designer.rest.trigger.dto.TriggerItem;
import com.fenratra.designer.rest.trigger.dto.TriggerUpdateRequest;
import com.fenratra.designer.rest.trigger.dto.TriggersResponse;
import com.fenratra.designer.rest.trigger.service.TriggerService;
import com.infoteria.fenratra.flowengine2.interfaces.ImportResult;
import com.infoteria.fenratra.flowengine2.trigger2.Trigger;
import com.infoteria.fenratra.flowengine2.trigger2.URLTrigger;
import com.infoteria.fenratra.log.Logger;
import com.infoteria.fenratra.rest.openapi.OpenApiConfig;
import com.infoteria.fenratra.security.aac.User;

import java.util.Base64;

/**
 * Triggers are booting methods to run FENRATRA flow.
 */
public class TriggerController extends AbstractController {
    private final TriggerService triggerService;

    public TriggerController(Logger logger, TriggerService service) {
        super(logger);
        triggerService = service;
    }

    /**
     * Gets a list of triggers.
     * @param reqCtx a request context
     * @param resCtx a response context
     * @throws RestException do not catch the exception by a service
     */
    @Api(url = "/triggers", httpMethod = HttpMethod.GET)
    public void list(RequestContext reqCtx, ResponseContext resCtx) throws RestException {
        // Every endpoint here acts for the user taken from the request context, never for a user
        // named in the request.
        logInfo(reqCtx, 1701, true);

        // Read with getParameter rather than a required variant, so type may be absent; it goes to
        // the service unchanged.
        String type = RequestUtils.getParameter(reqCtx, RequestParams.TYPE.getKey());
        resCtx.setResponseContents(new JsonContents(new SuccessResponse(new TriggersResponse(triggerService.list(type, getCurrentUser(reqCtx))))));

        logInfo(reqCtx, 1702, true);
    }

    /**
     * Gets a trigger.
     * @param reqCtx a request context
     * @param resCtx a response context
     * @throws RestException do not catch the exception by a service
     */
    @Api(url = "/triggers/{type}/{name}", httpMethod = HttpMethod.GET)
    public void get(RequestContext reqCtx, ResponseContext resCtx) throws RestException {
        logInfo(reqCtx, 1703, true);

        // Both path parameters use the required variant and are read before any service call.
        String type = RequestUtils.getRequiredPathParameter(reqCtx, RequestParams.TYPE.getKey());
        String name = RequestUtils.getRequiredPathParameter(reqCtx, RequestParams.NAME.getKey());
        resCtx.setResponseContents(new JsonContents(new SuccessResponse(triggerService.get(type, name, getCurrentUser(reqCtx)))));

        logInfo(reqCtx, 1704, true);
    }

    /**
     * Creates a trigger.
     * @param reqCtx a request context
     * @param resCtx a response context
     * @throws RestException do not catch the exception by a service
     */
    @Api(url = "/triggers", httpMethod = HttpMethod.POST)
    public void create(RequestContext reqCtx, ResponseContext resCtx) throws RestException {
        // The body is parsed before the user is looked up, so a body that cannot be parsed fails
        // before the service is reached.
        logInfo(reqCtx, 1705, true);

        // Parse a request body.
        TriggerCreateRequest requestData = RequestUtils.parseRequestBody(reqCtx, TriggerCreateRequest.class);

        // Execute.
        User targetUser = getCurrentUser(reqCtx);
        // The response carries the trigger as returned by the service, not the request body.
        TriggerItem newTrigger = triggerService.create(requestData, targetUser);

        // Build the response contents.
        resCtx.setResponseContents(new JsonContents(new SuccessResponse(newTrigger)));

        logInfo(reqCtx, 1706, true);
    }

    /**
     * Update a trigger.
     * @param reqCtx a request context
     * @param resCtx a response context
     * @throws RestException do not catch the exception by a service
     */
    @Api(url = "/triggers/{type}/{name}", httpMethod = HttpMethod.PUT)
    public void update(RequestContext reqCtx, ResponseContext resCtx) throws RestException {
        // Unlike create, the trigger to change is named by the path; the body is still parsed
        // first.
        logInfo(reqCtx, 1707, true);

        // Parse a request body.
        TriggerUpdateRequest requestData = RequestUtils.parseRequestBody(reqCtx, TriggerUpdateRequest.class);

        // Execute.
        String type = RequestUtils.getRequiredPathParameter(reqCtx, RequestParams.TYPE.getKey());
        String name = RequestUtils.getRequiredPathParameter(reqCtx, RequestParams.NAME.getKey());
        User targetUser = getCurrentUser(reqCtx);
        TriggerItem updatedTrigger = triggerService.update(type, name, requestData, targetUser);

        // Build the response contents.
        resCtx.setResponseContents(new JsonContents(new SuccessResponse(updatedTrigger)));

        logInfo(reqCtx, 1708, true);
    }

    /**
     * Deletes a trigger.
     * @param reqCtx a request context
     * @param resCtx a response context
     * @throws RestException do not catch the exception by a service
     */
    @Api(url = "/triggers/{type}/{name}", httpMethod = HttpMethod.DELETE)
    public void delete(RequestContext reqCtx, ResponseContext resCtx) throws RestException {
        logInfo(reqCtx, 1711, true);

        String type = RequestUtils.getRequiredPathParameter(reqCtx, RequestParams.TYPE.getKey());
        String name = RequestUtils.getRequiredPathParameter(reqCtx, RequestParams.NAME.getKey());

        // Delete a trigger.
        User targetUser = getCurrentUser(reqCtx);
        // Success is signalled only by status 204 with an empty body; failures come out of the
        // service as RestException.
        triggerService.delete(type, name, targetUser);

        // No response contents if success.
        resCtx.setStatus(HttpStatus.NO_CONTENT.getHttpStatus());

        logInfo(reqCtx, 1712, true);
    }

    /**
     * Executes a trigger.
     * @param reqCtx a request context
     * @param resCtx a response context
     * @throws RestException do not catch the exception by a service
     */
    @Api(url = "/triggers/{type}/{name}/execution", httpMethod = HttpMethod.POST)
    public void execute(RequestContext reqCtx, ResponseContext resCtx) throws RestException {
        logInfo(reqCtx, 1709, true);

        // Execute a trigger.
        String type = RequestUtils.getRequiredPathParameter(reqCtx, RequestParams.TYPE.getKey());
        String name = RequestUtils.getRequiredPathParameter(reqCtx, RequestParams.NAME.getKey());
        User targetUser = getCurrentUser(reqCtx);
        // No execution result is returned; the status is 202 Accepted with no body.
        triggerService.execute(type, name, targetUser);

        // No response contents if success.
        resCtx.setStatus(HttpStatus.ACCEPTED.getHttpStatus());

        logInfo(reqCtx, 1710, true);
    }

    /**
     * Enables a trigger.
     * @param reqCtx a request context
     * @param resCtx a response context
     * @throws RestException do not catch the exception by a service
     */
    @Api(url = "/triggers/{type}/{name}/enable", httpMethod = HttpMethod.POST)
    public void enable(RequestContext reqCtx, ResponseContext resCtx) throws RestException {
        logInfo(reqCtx, 1713, true);

        // Enable and disable share updateStatus; only the flag and the log IDs differ.
        updateStatus(reqCtx, resCtx, true);

        logInfo(reqCtx, 1714, true);
    }

    /**
     * Disables a trigger.
     * @param reqCtx a request context
     * @param resCtx a response context
     * @throws RestException do not catch the exception by a service
     */
    @Api(url = "/triggers/{type}/{name}/disable", httpMethod = HttpMethod.POST)
    public void disable(RequestContext reqCtx, ResponseContext resCtx) throws RestException {
        logInfo(reqCtx, 1715, true);

        updateStatus(reqCtx, resCtx, false);

        logInfo(reqCtx, 1716, true);
    }

    /**
     * Returns if the FTP service is available.
     * @param reqCtx a request context
     * @param resCtx a response context
     * @throws RestException do not catch the exception by a service
     */
    @Api(url = "/triggers/ftp-service-available", httpMethod = HttpMethod.GET)
    public void isFtpServiceAvailable(RequestContext reqCtx, ResponseContext resCtx) throws RestException {
        // The answer does not depend on the requesting user, unlike the FTP login and HTTP context
        // path checks.
        logInfo(reqCtx, 1717, true);

        // Returns if the FTP service is available.
        resCtx.setResponseContents(new JsonContents(new SuccessResponse(triggerService.isFtpServiceAvailable())));

        logInfo(reqCtx, 1718, true);
    }

    /**
     * Returns if the current user has the permissions ftpLogin.
     * @param reqCtx a request context
     * @param resCtx a response context
     * @throws RestException do not catch the exception by a service
     */
    @Api(url = "/triggers/ftp-login-permitted", httpMethod = HttpMethod.GET)
    public void isFtpLoginPermitted(RequestContext reqCtx, ResponseContext resCtx) throws RestException {
        logInfo(reqCtx, 1723, true);

        // The check is made for the requesting user.
        User targetUser = getCurrentUser(reqCtx);
        resCtx.setResponseContents(new JsonContents(new SuccessResponse(triggerService.isFtpUser(targetUser))));

        logInfo(reqCtx, 1724, true);
    }

    /**
     * Returns if the HTTP context path of the current user is configured.
     * @param reqCtx a request context
     * @param resCtx a response context
     * @throws RestException do not catch the exception by a service
     */
    @Api(url = "/triggers/http-context-path-configured", httpMethod = HttpMethod.GET)
    public void isHttpContextPathConfigured(RequestContext reqCtx, ResponseContext resCtx) throws RestException {
        logInfo(reqCtx, 1725, true);

        User targetUser = getCurrentUser(reqCtx);
        resCtx.setResponseContents(new JsonContents(new SuccessResponse(triggerService.isHttpContextPathConfigured(targetUser))));

        logInfo(reqCtx, 1726, true);
    }

    /**
     * Returns if the HTTP triggers are supported.
     * @param reqCtx the instance of {@link RequestContext}
     * @param resCtx the instance of {@link ResponseContext}
     * @throws RestException do not catch the exception by a service
     */
    @Api(url = "/triggers/http-supported", httpMethod = HttpMethod.GET)
    public void isHttpSupported(RequestContext reqCtx, ResponseContext resCtx) throws RestException {
        logInfo(reqCtx, 1719, true);

        // Returns if the HTTP triggers are supported.
        resCtx.setResponseContents(new JsonContents(new SuccessResponse(triggerService.isHttpSupported())));

        logInfo(reqCtx, 1720, true);
    }

    /**
     * Returns if the HTTPS triggers are supported.
     * @param reqCtx the instance of {@link RequestContext}
     * @param resCtx the instance of {@link ResponseContext}
     * @throws RestException do not catch the exception by a service
     */
    @Api(url = "/triggers/https-supported", httpMethod = HttpMethod.GET)
    public void isHttpsSupported(RequestContext reqCtx, ResponseContext resCtx) throws RestException {
        logInfo(reqCtx, 1721, true);

        // Returns if the HTTPS triggers are supported.
        resCtx.setResponseContents(new JsonContents(new SuccessResponse(triggerService.isHttpsSupported())));

        logInfo(reqCtx, 1722, true);
    }

    /**
     * Returns a list of flow arguments.
     *
     * @param reqCtx the instance of {@link RequestContext}
     * @param resCtx the instance of {@link ResponseContext}
     * @throws RestException do not catch the exception by a service
     */
    @Api(url = "/triggers/flow-arguments", httpMethod = HttpMethod.GET)
    public void listFlowArguments(RequestContext reqCtx, ResponseContext resCtx) throws RestException {
        logInfo(reqCtx, 1731, true);

        // Execute.
        User targetUser = getCurrentUser(reqCtx);
        // Project and flow names come from query parameters, not path parameters, and both are
        // required.
        String projectName = RequestUtils.getRequiredParameter(reqCtx, RequestParams.PROJECT_NAME.getKey());
        String flowName = RequestUtils.getRequiredParameter(reqCtx, RequestParams.FLOW_NAME.getKey());

        // Returns.
        resCtx.setResponseContents(new JsonContents(new SuccessResponse(triggerService.getFlowArguments(targetUser, projectName, flowName))));

        logInfo(reqCtx, 1732, true);
    }

    /**
     * Exports triggers.
     *
     * @param reqCtx the instance of {@link RequestContext}
     * @param resCtx the instance of {@link ResponseContext}
     * @throws RestException do not catch the exception by a service
     */
    @Api(url = "/triggers/export", httpMethod = HttpMethod.POST)
    public void export(RequestContext reqCtx, ResponseContext resCtx) throws RestException {
        logInfo(reqCtx, 1727, true);

        // Export triggers.
        User targetUser = getCurrentUser(reqCtx);
        TriggerExportRequest request = RequestUtils.parseRequestBody(reqCtx, TriggerExportRequest.class);
        // Triggers are resolved before export, so a failure in resolveExportTriggers ends the
        // request before any bytes are built.
        Trigger[] triggers = triggerService.resolveExportTriggers(request.triggers(), targetUser);
        // The result is sent as raw XML bytes, not wrapped in the JSON success response.
        byte[] bytes = triggerService.exportTriggers(targetUser, triggers, request.option());

        // Returns a response.
        resCtx.setResponseContents(new BytesContents(bytes, "application/xml"));

        logInfo(reqCtx, 1728, true);
    }

    /**
     * Imports triggers.
     *
     * @param reqCtx the instance of {@link RequestContext}
     * @param resCtx the instance of {@link ResponseContext}
     * @throws RestException do not catch the exception by a service
     */
    @Api(url = "/triggers/import", httpMethod = HttpMethod.POST)
    public void importTriggers(RequestContext reqCtx, ResponseContext resCtx) throws RestException {
        logInfo(reqCtx, 1729, true);

        // Imports triggers.
        User targetUser = getCurrentUser(reqCtx);
        TriggerImportRequest request =RequestUtils.parseRequestBody(reqCtx, TriggerImportRequest.class);
        // The file arrives as standard Base64 text, not the URL-safe form. A malformed string
        // makes decode throw IllegalArgumentException, and a null data field throws
        // NullPointerException.
        byte[] data = Base64.getDecoder().decode(request.data());
        // The import result goes back inside the JSON success response, unlike export, which sends
        // raw bytes.
        ImportResult result = triggerService.importTriggers(targetUser, data, request.updateOption(), request.enableOption());

        // Returns a response.
        resCtx.setResponseContents(new JsonContents(new SuccessResponse(result)));

        logInfo(reqCtx, 1730, true);
    }

    /**
     * Export OpenAPI.
     *
     * @param reqCtx the instance of {@link RequestContext}
     * @param resCtx the instance of {@link ResponseContext}
     * @throws RestException do not catch the exception by a service
     */
    @Api(url = "/triggers/export-open-api", httpMethod = HttpMethod.POST)
    public void exportOpenApi(RequestContext reqCtx, ResponseContext resCtx) throws RestException {
        logInfo(reqCtx, 1733, true);

        // Export an Open API file.
        User targetUser = getCurrentUser(reqCtx);
        TriggerExportOpenApiRequest request = RequestUtils.parseRequestBody(reqCtx,TriggerExportOpenApiRequest.class);
        // Targets are resolved before the config is built, so a failure in
        // resolveExportOpenApiTargets comes first.
        TriggerService.ExportOpenApiTarget[] targets = triggerService.resolveExportOpenApiTargets(request.urlTriggers(), targetUser);
        // All five settings are copied from the request as given; none is checked or defaulted
        // here.
        final OpenApiConfig config = new OpenApiConfig();
        config.setTitle(request.title());
        config.setVersion(request.version());
        config.setDescription(request.description());
        config.setServerUrl(request.serverUrl());
        config.setOasVersion(request.oasVersion());
        // asYaml picks the output format here and the content type below; the two must stay in
        // step.
        byte[] bytes = triggerService.exportOpenApi(targetUser, targets, config, request.asYaml());

        // Returns a response.
        resCtx.setResponseContents(new BytesContents(bytes, request.asYaml() ? "application/x-yaml" : "application/json"));

        logInfo(reqCtx, 1734, true);
    }

    /**
     * Gets options for export OpenAPI.
     *
     * @param reqCtx the instance of {@link RequestContext}
     * @param resCtx the instance of {@link ResponseContext}
     * @throws RestException do not catch the exception by a service
     */
    @Api(url = "/triggers/export-open-api/options", httpMethod = HttpMethod.POST)
    public void exportOpenApiOptions(RequestContext reqCtx, ResponseContext resCtx) throws RestException {
        logInfo(reqCtx, 1735, true);

        // Get options.
        User targetUser = getCurrentUser(reqCtx);
        TriggerExportOpenApiOptionsRequest request = RequestUtils.parseRequestBody(reqCtx, TriggerExportOpenApiOptionsRequest.class);
        // Only names are resolved here, to URL triggers, whereas exportOpenApi resolves full
        // export targets.
        URLTrigger[] triggers = triggerService.resolveExportUrlTriggersFromNames(request.urlTriggers(), targetUser);

        // Returns a response.
        resCtx.setResponseContents(new JsonContents(new SuccessResponse(triggerService.getExportOpenApiOptions(targetUser, triggers))));

        logInfo(reqCtx, 1736, true);
    }

    /**
     * Shared by enable and disable; true enables, false disables. It answers 204 with no body on
     * success, and logging is left to the callers.
     */
    private void updateStatus(RequestContext reqCtx, ResponseContext resCtx, boolean enable) throws RestException {
        String type = RequestUtils.getRequiredPathParameter(reqCtx, RequestParams.TYPE.getKey());
        String name = RequestUtils.getRequiredPathParameter(reqCtx, RequestParams.NAME.getKey());

        // Update the status.
        User targetUser = getCurrentUser(reqCtx);
        triggerService.setStatus(type, name, enable, targetUser);

        // No response contents if success.
        resCtx.setStatus(HttpStatus.NO_CONTENT.getHttpStatus());
    }

    /**
     * Gets a map of available features of a capability type "trigger".
     *
     * @param reqCtx the instance of {@link RequestContext}
     * @param resCtx the instance of {@link ResponseContext}
     * @throws RestException do not catch the exception by a service
     */
    @Api(url = "/triggers/features", httpMethod = HttpMethod.GET)
    public void getFeatures(RequestContext reqCtx, ResponseContext resCtx) throws RestException {
        // No user is passed, so every caller gets the same answer.
        resCtx.setResponseContents(new JsonContents(new SuccessResponse(triggerService.getFeatures())));
    }
}

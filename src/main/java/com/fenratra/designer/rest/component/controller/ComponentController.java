package com.fenratra.designer.rest.component.controller;

import com.fenratra.designer.rest.common.context.RequestContext;
import com.fenratra.designer.rest.common.context.ResponseContext;
import com.fenratra.designer.rest.common.exception.DataTypeMismatchException;
import com.fenratra.designer.rest.common.exception.RestException;
import com.fenratra.designer.rest.common.http.HttpMethod;
import com.fenratra.designer.rest.common.http.RequestParams;
import com.fenratra.designer.rest.common.http.RequestUtils;
import com.fenratra.designer.rest.common.http.response.JsonContents;
import com.fenratra.designer.rest.common.http.response.XmlContents;
import com.fenratra.designer.rest.component.dto.PluginCallParameter;
import com.fenratra.designer.rest.component.dto.PluginCallRequest;
import com.fenratra.designer.rest.component.dto.PluginCallResponse;
import com.fenratra.designer.rest.component.service.ComponentService;
import com.fenratra.designer.rest.core.annotation.Api;
import com.fenratra.designer.rest.core.controller.AbstractController;
import com.google.gson.reflect.TypeToken;
import com.infoteria.fenratra.log.Logger;
import com.infoteria.fenratra.security.aac.User;

import java.lang.reflect.Type;
import java.util.List;

/**
 * <p>The {@code ComponentController} class provides endpoints
 * for executing plugin calls on components.</p>
 */
public class ComponentController extends AbstractController {

    private final ComponentService componentService;

    /**
     * Constructs a {@code ComponentController} with the specified logger
     * and {@code ComponentService}.
     *
     * @param logger           the logger instance used for logging component operations
     * @param componentService the service responsible for handling component logic
     */
    public ComponentController(Logger logger, ComponentService componentService) {
        super(logger);
        this.componentService = componentService;
    }

    /**
     * A generic handler for plugin call requests that centralizes common logic.
     *
     * @param reqCtx         The request context.
     * @param resCtx         The response context.
     * @param serviceCaller  A lambda to call the appropriate service method.
     * @param responseSetter A lambda to set the correct content type in the response.
     * @throws RestException            if service execution fails
     * @throws DataTypeMismatchException if request data is invalid
     */
    private void handlePluginCall(
            RequestContext reqCtx,
            ResponseContext resCtx,
            ServiceCaller serviceCaller,
            ResponseSetter responseSetter
    ) throws RestException, DataTypeMismatchException {

        // Log codes 1901 and 1902 bracket the call. 1902 is written only when every step succeeds,
        // because any exception from parsing or the service leaves the method before it.
        logInfo(reqCtx, 1901, true);

        String componentName = RequestUtils.getRequiredPathParameter(reqCtx, RequestParams.NAME.getKey());
        // The anonymous TypeToken subclass captures List<PluginCallParameter> as a Type. A class
        // literal cannot express this because generic element types are erased.
        Type parameterListType = new TypeToken<List<PluginCallParameter>>() {}.getType();
        List<PluginCallParameter> parameters = RequestUtils.parseRequestBody(reqCtx, parameterListType);
        User targetUser = getCurrentUser(reqCtx);

        // The parameter list may be null here. The service treats a null list as a call with no
        // parameters.
        PluginCallRequest request = new PluginCallRequest(componentName, parameters);

        // serviceCaller decides whether the result is JSON or XML, and responseSetter must match
        // that format. The JSON setter parses res.data() as JSON text.
        PluginCallResponse response = serviceCaller.call(request, targetUser);
        responseSetter.set(resCtx, response);

        logInfo(reqCtx, 1902, true);
    }

    /**
     * Executes a plugin call with the provided parameters and returns the result as an XML response.
     *
     * @param reqCtx the request context containing the HTTP request
     * @param resCtx the response context where the result will be written
     * @throws RestException            if service execution fails
     * @throws DataTypeMismatchException if request data is invalid
     */
    @Api(url = "/components/{name}/pluginCallXML", httpMethod = HttpMethod.POST)
    public void pluginCallXml(RequestContext reqCtx, ResponseContext resCtx) throws RestException, DataTypeMismatchException {
        // The XML endpoint pairs pluginCallXML with XmlContents. Swapping either half would send a
        // string of one format under the other content type.
        handlePluginCall(
                reqCtx,
                resCtx,
                componentService::pluginCallXML,
                (ctx, res) -> ctx.setResponseContents(new XmlContents(res.data()))
        );
    }

    /**
     * Executes a plugin call with the provided parameters and returns the result as a JSON response.
     *
     * @param reqCtx the request context containing the HTTP request
     * @param resCtx the response context where the result will be written
     * @throws RestException            if service execution fails
     * @throws DataTypeMismatchException if request data is invalid
     */
    @Api(url = "/components/{name}/pluginCall", httpMethod = HttpMethod.POST)
    public void pluginCallJson(RequestContext reqCtx, ResponseContext resCtx) throws RestException, DataTypeMismatchException {
        // JsonContents.fromJsonString parses the Gson output produced by
        // ComponentService.pluginCall. Pairing it with the XML service would feed an XML document
        // to a JSON parser.
        handlePluginCall(
                reqCtx,
                resCtx,
                componentService::pluginCall,
                (ctx, res) -> ctx.setResponseContents(JsonContents.fromJsonString(res.data()))
        );
    }

    // --- Helper Functional Interfaces for Type Safety and Reusability ---

    /**
     * A generic functional interface for the service call.
     */
    @FunctionalInterface
    private interface ServiceCaller {
        /**
         * A local interface is used because java.util.function types cannot declare the checked
         * RestException and DataTypeMismatchException.
         */
        PluginCallResponse call(PluginCallRequest request, User user) throws RestException, DataTypeMismatchException;
    }

    /**
     * A generic functional interface for setting the response contents.
     */
    @FunctionalInterface
    private interface ResponseSetter {
        /**
         * This returns nothing and throws no checked exceptions, so the response is written only
         * after the service call has fully succeeded.
         */
        void set(ResponseContext resCtx, PluginCallResponse response);
    }
}

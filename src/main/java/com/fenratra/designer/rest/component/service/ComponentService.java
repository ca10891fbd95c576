package com.fenratra.designer.rest.component.service;

import com.fenratra.designer.rest.common.data.ValueType;
import com.fenratra.designer.rest.common.exception.DataTypeMismatchException;
import com.fenratra.designer.rest.common.exception.RestException;
import com.fenratra.designer.rest.common.json.GsonProvider;
import com.fenratra.designer.rest.common.license.LicenseChecker;
import com.fenratra.designer.rest.common.plugin.PluginCallGateway;
import com.fenratra.designer.rest.common.service.AbstractService;
import com.fenratra.designer.rest.common.util.DateTimeUtils;
import com.fenratra.designer.rest.common.util.LANG;
import com.fenratra.designer.rest.common.xml.DOMUtil;
import com.fenratra.designer.rest.component.dto.PluginCallParameter;
import com.fenratra.designer.rest.component.dto.PluginCallRequest;
import com.fenratra.designer.rest.component.dto.PluginCallResponse;
import com.fenratra.designer.rest.definition.component.ComponentDefinitionManager;
import com.infoteria.fenratra.flowengine2.FlowEngine;
import com.infoteria.fenratra.flowengine2.execute.TestContext;
import com.infoteria.fenratra.flowengine2.flow.Component;
import com.infoteria.fenratra.flowengine2.interfaces.PluginRequest;
import com.infoteria.fenratra.flowlibrary2.FlowException;
import com.infoteria.fenratra.log.Logger;
import com.infoteria.fenratra.security.aac.User;
import com.infoteria.fenratra.util.StringUtil;

import java.util.Date;

import org.w3c.dom.Document;

/**
 * Service layer for handling business logic related to {@link com.infoteria.fenratra.flowengine2.flow.Component} entities.
 * <p>
 * {@code ComponentService} is responsible for executing plugin calls on components.
 * </p>
 */
public class ComponentService extends AbstractService implements PluginCallGateway {

    /**
     * Constructs a {@code ComponentService} with the specified logger.
     *
     * @param logger the logger instance used for logging service operations
     */
    public ComponentService(Logger logger) {
        super(logger);
    }

    /**
     * A generic helper method to handle the common logic for plugin calls,
     * such as component retrieval, context creation, error handling, and response serialization.
     *
     * @param request          The plugin request containing input parameters.
     * @param user             The user performing the operation.
     * @param pluginExecutor   A lambda that contains the specific call to c.pluginCall or c.pluginCallJson.
     * @param responseConverter A lambda that converts the result of the plugin executor into a String.
     * @return A PluginCallResponse containing the resultant string.
     * @throws RestException             if component is not found or an engine error occurs.
     * @throws DataTypeMismatchException declared for callers that convert request data.
     */
    private PluginCallResponse executePluginCall(
            PluginRequest request,
            User user,
            PluginExecutor pluginExecutor,
            ResponseConverter responseConverter
    ) throws RestException, DataTypeMismatchException {

        // A null lookup result means no component has that name. It is reported as 4015 with the
        // name, before any TestContext is created.
        Component c = FlowEngine.getComponentManager().getComponentInstance(request.getComponentName());
        if (c == null) {
            throw new RestException(4015, request.getComponentName());
        }
        // A component whose definition requires a licence that isn't held is refused with 3103
        // before the plugin runs.
        if (ComponentDefinitionManager.getInstance().findByName(LANG.en, c.getName()).stream()
                .anyMatch(d -> !LicenseChecker.hasLicense(d.getRequiredLicense()))) {
            throw new RestException(3103, c.getName());
        }
        // The plugin runs inside a TestContext bound to the calling user and the resolved
        // component.
        TestContext context = new TestContext(user, c);

        // The RestException clause must stay ahead of the Throwable clause, or codes raised by the
        // converter would be rewrapped as 5000. FlowException and every other Throwable, Errors
        // included, become 5000 with the cause attached.
        try {
            Object resultData = pluginExecutor.execute(c, context, request);
            String responseString = responseConverter.convert(resultData);
            return new PluginCallResponse(responseString);
        } catch (FlowException e) {
            throw new RestException(5000, e);
        } catch (RestException e) {
            throw e;
        } catch (Throwable t) {
            throw new RestException(5000, t);
        }
    }

    /**
     * Executes a plugin call on the specified component and returns the result as a JSON string.
     *
     * @param pluginCallRequest the request containing plugin call details
     * @param user              user performing the operation
     * @return the plugin call response as a string
     * @throws RestException            if the component is not found or an execution error occurs
     * @throws DataTypeMismatchException if a parameter value cannot be parsed into its type
     */
    public PluginCallResponse pluginCall(PluginCallRequest pluginCallRequest, User user)
            throws RestException, DataTypeMismatchException {

        // Parameters are converted before the component is looked up. A bad parameter therefore
        // fails with 2000, 2307 or DataTypeMismatchException even when the component does not
        // exist.
        PluginRequest request = toPluginRequest(pluginCallRequest);

        // The engine's JSON data object is serialized by Gson, so the response data is a JSON
        // string.
        return executePluginCall(
                request,
                user,
                (c, context, req) -> c.pluginCallJson(context, req).getData(),
                jsonData -> GsonProvider.getInstance().toJson(jsonData)
        );
    }

    /**
     * Executes a plugin call on the specified component and returns the result as an XML string.
     *
     * @param pluginCallRequest the request containing plugin call details
     * @param user              user performing the operation
     * @return the plugin call response as an XML string
     * @throws RestException            if the component is not found or an execution error occurs
     * @throws DataTypeMismatchException if a parameter value cannot be parsed into its type
     */
    public PluginCallResponse pluginCallXML(PluginCallRequest pluginCallRequest, User user)
            throws RestException, DataTypeMismatchException {

        PluginRequest request = toPluginRequest(pluginCallRequest);

        // The converter casts to DOM Document, so this executor must return the result of
        // getDocument().
        return executePluginCall(
                request,
                user,
                (c, context, req) -> c.pluginCall(context, req).getDocument(),
                document -> DOMUtil.documentToString((Document) document)
        );
    }

    /**
     * Executes a plugin call on the specified component using a pre-built internal request
     * and returns the result as a JSON string.
     */
    @Override
    public String callJson(PluginRequest request, User user) throws RestException {
        // This method declares only RestException, so the DataTypeMismatchException that
        // executePluginCall declares is wrapped as 5000. No parameter conversion happens here
        // because the PluginRequest is already built.
        try {
            return executePluginCall(
                    request,
                    user,
                    (c, context, req) -> c.pluginCallJson(context, req).getData(),
                    jsonData -> GsonProvider.getInstance().toJson(jsonData)
            ).data();
        } catch (DataTypeMismatchException e) {
            throw new RestException(5000, e);
        }
    }

    /**
     * Converts a {@link PluginCallRequest} into a {@link PluginRequest}.
     * <p>
     * If any parameter is missing its mandatory "name" field, this method will log
     * an error and throw a specific {@link RestException}. Sensitive data in error
     * messages is masked.
     * </p>
     *
     * @param pluginCallRequest The request to be converted.
     * @return A valid {@link PluginRequest} ready for downstream use.
     * @throws RestException             if a parameter's name is missing or invalid.
     * @throws DataTypeMismatchException if a value cannot be parsed into its specified type.
     */
    private PluginRequest toPluginRequest(PluginCallRequest pluginCallRequest)
            throws RestException, DataTypeMismatchException {

        PluginRequest request = new PluginRequest(pluginCallRequest.componentName());
        // A null parameter list yields a request with no parameters. An empty list gives the same
        // result.
        if (pluginCallRequest.parameters() != null) {
            for (PluginCallParameter p : pluginCallRequest.parameters()) {
                String name = p.name();
                String value = p.value();
                String type = p.type();
                // Both null and empty names are rejected. The log gets the masked parameter, while
                // the client gets only a generic 2000 message without the value.
                if (StringUtil.isEmpty(name)) {
                    String errorMessage = String.format("Invalid parameter found. The 'name' field is missing. Received: %s", maskSensitiveData(p));
                    logger.error(errorMessage);
                    throw new RestException(2000, "A parameter is missing a required name.");
                }

                // Type labels match case-insensitively, so "integer", "Integer" and "INTEGER" all
                // take the same branch.
                switch (type == null ? "" : type.toUpperCase()) {
                    // DOUBLE and DECIMAL values are passed through as strings without parsing, so
                    // a malformed number is not rejected here.
                    case "STRING", "DOUBLE", "DECIMAL" ->
                            request.setParamString(name, value);

                    // Integer.parseInt accepts "42" but throws for "4.2", "", null or "2147483648"
                    // (one past Integer.MAX_VALUE). All of these become a
                    // DataTypeMismatchException that expects NUMBER.
                    case "INTEGER" -> {
                        try {
                            request.setParamInt(name, Integer.parseInt(value));
                        } catch (NumberFormatException e) {
                            logger.error("Could not parse integer value for parameter '" + name + "': " + value);
                            String actualType = value == null ? "null" : value.getClass().getSimpleName();
                            throw new DataTypeMismatchException(name, ValueType.NUMBER.getValue(),
                                    String.format("Type mismatch for key '%s': expected %s, but found %s.", name, ValueType.NUMBER.getValue(), actualType));

                        }
                    }

                    // Boolean.parseBoolean never fails. Only "true" in any case gives true; "yes",
                    // "1", "" and null all give false.
                    case "BOOLEAN" ->
                            request.setParamBoolean(name, Boolean.parseBoolean(value));

                    // A null result from parseToDate means the value could not be read as a date.
                    // It is reported as 2307 with the parameter name.
                    case "DATETIME" -> {
                        Date dateValue = DateTimeUtils.parseToDate(value);
                        if (dateValue != null) {
                            request.setParamDate(name, dateValue);
                        } else {
                            logger.error("Could not parse datetime value for parameter '" + name + "': " + value);
                            throw new RestException(2307, name);
                        }
                    }

                    // Unrecognised type labels are not rejected. They are logged at warn level and
                    // stored as strings.
                    default -> {
                        logger.warn("Unknown parameter type '" + type + "' for parameter '" + name + "'. Treating as String.");
                        request.setParamString(name, value);
                    }
                }
            }
        }
        return request;
    }

    /**
     * Safely masks sensitive data within a {@link PluginCallParameter} for logging purposes.
     * If the parameter name suggests it contains a secret, its value will be masked.
     *
     * @param p The parameter to mask.
     * @return A safe string representation of the parameter.
     */
    private String maskSensitiveData(PluginCallParameter p) {
        // Masking applies when the name contains "password", "key" or "token" in any case. For
        // example, "apiKey" lowercases to "apikey", which contains "key", so its value is shown as
        // *****.
        if (p == null) {
            return "null";
        }
        if (p.name() != null) {
            String lowerName = p.name().toLowerCase();
            if (lowerName.contains("password") || lowerName.contains("key") || lowerName.contains("token")) {
                return String.format("Parameter(name=%s, type=%s, value=*****)", p.name(), p.type());
            }
        }
        // The record's toString includes every component, value included, so unmatched names are
        // logged with their value in full.
        return p.toString();
    }

    // --- Helper Functional Interfaces for Type Safety and Reusability ---

    /**
     * A generic functional interface for executing a component's plugin call.
     */
    @FunctionalInterface
    private interface PluginExecutor {
        /**
         * The execute method declares Throwable so the lambdas can call engine methods that throw
         * any checked exception. executePluginCall catches it all.
         */
        Object execute(Component component, TestContext context, PluginRequest request) throws Throwable;
    }

    /**
     * A generic functional interface for converting the plugin's raw result to a String.
     */
    @FunctionalInterface
    private interface ResponseConverter {
        /**
         * The converter may throw only RestException, which executePluginCall rethrows unchanged.
         */
        String convert(Object data) throws RestException;
    }
}

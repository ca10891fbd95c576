/*
 * Reads a flow execution request from JSON into a FlowExecutionRequest holding project, flow,
 * mode, session ID and a map of string arguments. Arguments are gathered in two passes. The
 * entries of an args object come first, then top-level keys that start with the argument prefix;
 * these only fill names not already set.
 */
package com.fenratra.designer.rest.flow.json;

import com.fenratra.designer.rest.common.http.RequestParams;
import com.fenratra.designer.rest.flow.dto.FlowExecutionRequest;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * JSONをFlowExecutionRequestに変換するクラス.
 *
 */
public class FlowExecutionRequestDeserializer implements JsonDeserializer<FlowExecutionRequest> {

    /**
     * {@inheritDoc}
     */
    @Override
    public FlowExecutionRequest deserialize(JsonElement jsonElement, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {

        JsonObject jsonObj = jsonElement.getAsJsonObject();

        // Each of the four fields is null only when its key is missing. The mode is kept as a raw
        // string and is not checked against known modes here.
        String project = jsonObj.has(RequestParams.PROJECT.getKey())
            ? jsonObj.get(RequestParams.PROJECT.getKey()).getAsString()
            : null;
        String flow = jsonObj.has(RequestParams.FLOW.getKey()) ? jsonObj.get(RequestParams.FLOW.getKey()).getAsString()
            : null;
        String mode = jsonObj.has(RequestParams.MODE.getKey()) ? jsonObj.get(RequestParams.MODE.getKey()).getAsString()
            : null;
        String sessionId = jsonObj.has(RequestParams.SESSION_ID.getKey())
            ? jsonObj.get(RequestParams.SESSION_ID.getKey()).getAsString()
            : null;
        Map<String, String> args = new HashMap<String, String>();

        if (jsonObj.has("args") && jsonObj.get("args").isJsonObject()) {
            JsonObject argsObj = jsonObj.getAsJsonObject("args");
            for (Map.Entry<String, JsonElement> entry : argsObj.entrySet()) {
                JsonElement argValue = entry.getValue();
                if (argValue != null && !argValue.isJsonNull()) {
                    // Values go through getAsString, so numbers and booleans are kept as their
                    // text. JSON nulls are dropped rather than stored.
                    args.put(entry.getKey(), argValue.getAsString());
                }
            }
        }

        for (String key : jsonObj.keySet()) {
            if (key.startsWith(RequestParams.PREFIX_ARG_DOT.getKey())) {
                // The argument name is the key with the prefix removed, so a key equal to the
                // prefix alone gives an empty name.
                String argName = key.substring(RequestParams.PREFIX_ARG_DOT.getKey().length());
                if (!args.containsKey(argName)) {
                    JsonElement argValue = jsonObj.get(key);
                    if (argValue != null && !argValue.isJsonNull()) {
                        args.put(argName, argValue.getAsString());
                    }
                }
            }
        }

        return new FlowExecutionRequest(project, flow, mode, sessionId, args);
    }

}

/*
 * Reads a flow debugging request from JSON into a FlowDebuggingRequest: three string fields, three
 * optional flags, a map of argument names to values, and an optional breakpoint list. Arguments
 * come from an args object and from prefixed top-level keys, and the args object wins when a name
 * appears in both.
 */
package com.fenratra.designer.rest.flow.json;

import com.fenratra.designer.rest.common.http.RequestParams;
import com.fenratra.designer.rest.flow.dto.BreakInfo;
import com.fenratra.designer.rest.flow.dto.FlowDebuggingRequest;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FlowDebuggingRequestDeserializer implements JsonDeserializer<FlowDebuggingRequest> {

    @Override
    public FlowDebuggingRequest deserialize(JsonElement jsonElement, Type typeOfT, JsonDeserializationContext context)
        throws JsonParseException {

        JsonObject jsonObj = jsonElement.getAsJsonObject();

        String project = getJsonString(jsonObj, RequestParams.PROJECT.getKey());
        String flow = getJsonString(jsonObj, RequestParams.FLOW.getKey());
        String sessionId = getJsonString(jsonObj, RequestParams.SESSION_ID.getKey());
        // A missing flag stays null rather than becoming false, because get returns null for an
        // absent key and Gson deserializes a null element to null.
        Boolean reserve = context.deserialize(jsonObj.get("reserve"), Boolean.class);
        Boolean suspendOnStart = context.deserialize(jsonObj.get("suspendOnStart"), Boolean.class);
        Boolean breakOnException = context.deserialize(jsonObj.get("breakOnException"), Boolean.class);
        Map<String, String> args = new HashMap<String, String>();

        if (jsonObj.has("args") && jsonObj.get("args").isJsonObject()) {
            JsonObject argsObj = jsonObj.getAsJsonObject("args");
            for (Map.Entry<String, JsonElement> entry : argsObj.entrySet()) {
                JsonElement argValue = entry.getValue();
                if (argValue != null && !argValue.isJsonNull()) {
                    args.put(entry.getKey(), argValue.getAsString());
                }
            }
        }

        for (String key : jsonObj.keySet()) {
            if (key.startsWith(RequestParams.PREFIX_ARG_DOT.getKey())) {
                String argName = key.substring(RequestParams.PREFIX_ARG_DOT.getKey().length());
                // Prefixed keys never override the args object. With args {x: 1} and a top-level
                // key made of the prefix plus x set to 2, x stays 1. A JSON null inside args is
                // skipped, so it does not block a prefixed value of the same name.
                if (!args.containsKey(argName)) {
                    JsonElement argValue = jsonObj.get(key);
                    if (argValue != null && !argValue.isJsonNull()) {
                        args.put(argName, argValue.getAsString());
                    }
                }
            }
        }

        // Stays null, not an empty list, when the request has no breakPoints key.
        List<BreakInfo> breakPoints = null;
        if (jsonObj.has("breakPoints")) {
            JsonArray breakPointsArray = jsonObj.getAsJsonArray("breakPoints");
            // The anonymous TypeToken subclass keeps the generic List<BreakInfo> type that erasure
            // would otherwise lose. This lets Gson build BreakInfo elements instead of generic
            // maps.
            Type breakInfoListType = new TypeToken<List<BreakInfo>>() {
            }.getType();
            breakPoints = context.deserialize(breakPointsArray, breakInfoListType);
        }

        return new FlowDebuggingRequest(project, flow, sessionId, reserve, suspendOnStart, breakOnException, args,
            breakPoints);
    }

    /**
     * Returns null both for a missing key and for an explicit JSON null.
     */
    private String getJsonString(JsonObject obj, String key) {
        return obj.has(key) && !obj.get(key).isJsonNull() ? obj.get(key).getAsString() : null;
    }
}

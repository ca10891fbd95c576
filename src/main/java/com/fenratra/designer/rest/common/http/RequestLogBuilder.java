package com.fenratra.designer.rest.common.http;

import com.infoteria.fenratra.util.StringUtil;
import com.infoteria.fenratra.util.json.JSONArray;
import com.infoteria.fenratra.util.json.JSONException;
import com.infoteria.fenratra.util.json.JSONObject;

import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * The Class RequestLogBuilder.
 */
public class RequestLogBuilder {
    
    /** The system line separator. */
    private static final String SYSTEM_ENTER = System.getProperty("line.separator");
    
    /**
     * Builds the REST API log message.
     *
     * @param userName the user name
     * @param ip the IP
     * @param message the message
     * @param urlPath the URL path
     * @param jsonData the JSON data
     * @param params the request parameters
     * @return the string
     */
    public static String buildApiLogMessage(String userName,
                                            String ip,
                                            String message,
                                            String urlPath,
                                            String jsonData,
                                            Map<String, Object> params) {
        
        // Example: user "u1", ip "h", message "m", params {b=2, password=x} give "[u1, h] m
        // [Parameters : b=2,password=********]".
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        // The user part is dropped when empty, leaving "[ip] message"; a null ip prints as "null".
        if (!StringUtil.isEmpty(userName)) {
            sb.append(userName).append(",").append(" ");
        }
        sb.append(ip).append("]").append(" ");
        sb.append(message);
        
        if (!StringUtil.isEmpty(urlPath)) {
            sb.append(" ").append("[Path : ").append(urlPath).append("]");
        }
        if (params != null && !params.isEmpty()) {
            sb.append(" ").append("[Parameters : ");
            // Keys are sorted so the same parameters always log in the same order.
            Set<String> sortedKeys = new TreeSet<String>(params.keySet()); // Natural order of Key.
            // Masking matches "password", "passphrase" or "secret" anywhere in the key, ignoring
            // case, so executePassword is masked too.
            for (String key : sortedKeys) {
                // mask password, passphrase and secret values so they are not written to the log
                Object paramValue = (key != null && isSecret(key)) ? "********" : params.get(key);
                sb.append(key).append("=").append(paramValue).append(",");
            }
            // Drops the trailing comma; params is non-empty here, so there is always one to drop.
            sb.setLength(sb.length() - 1);
            sb.append("]");
        }
        if (!StringUtil.isEmpty(jsonData)) {
            sb.append(SYSTEM_ENTER).append(" ").append("[JSON : ").append(removePasswordInJson(jsonData)).append("]");
        }

        return sb.toString();
    }
    
    /**
     * Removes password entries from the JSON string.
     * Returns the original string if it cannot be parsed as a JSON object.
     * 
     * @param jsonString jsonString
     */
    private static String removePasswordInJson(String jsonString) {

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(jsonString);
            removePasswordInJsonObject(jsonObject);
        } catch (JSONException e) {
            return jsonString;
        }

        return jsonObject.toString();
    }
    
    /** True for a key naming a password, passphrase or secret, ignoring case. */
    private static boolean isSecret(String key) {
        String lowerKey = key.toLowerCase();
        return lowerKey.contains("password") || lowerKey.contains("passphrase") || lowerKey.contains("secret");
    }

    /**
     * Removes keys containing "password", "passphrase" or "secret", recursing into nested objects and arrays.
     * 
     * @param jsonObject jsonObject
     */
    private static void removePasswordInJsonObject(JSONObject jsonObject) {
        try {
            // Keys are collected into an array before the loop, so removing entries while
            // iterating walks that array, not the live object.
            String[] keys = JSONObject.getNames(jsonObject);

            if (keys == null) {
                return;
            }

            Object value = null;
            for (String key : keys) {
                if (isSecret(key)) {
                    jsonObject.remove(key);
                } else {
                    value = jsonObject.get(key);
                    if (value instanceof JSONObject) {
                        removePasswordInJsonObject((JSONObject) value);
                    } else if (value instanceof JSONArray) {
                        JSONArray array = (JSONArray) value;
                        // Only object elements are descended into; scalars in the array are left
                        // as they are.
                        for (int i = 0; i < array.length(); i++) {
                            Object item = array.get(i);
                            if (item instanceof JSONObject) {
                                removePasswordInJsonObject((JSONObject) item);
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            // A JSONException stops the walk; keys removed before it stay removed.
            return;
        }
        
    }
}

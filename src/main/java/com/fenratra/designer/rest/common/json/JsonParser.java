/*
 * Turns a JSON request body into a DataMap tree. The public parse builds a JSONObject from the
 * text and passes it to the private recursive parse. That method copies each key into the DataMap
 * according to the runtime type of its value, recursing into nested objects and sending arrays to
 * parseArray. Malformed text becomes a RestException with REQUEST_DATA_PARSE, while an unsupported
 * or mixed value type becomes a RestException that carries the offending key.
 */
package com.fenratra.designer.rest.common.json;

import com.fenratra.designer.rest.common.data.DataArray;
import com.fenratra.designer.rest.common.data.DataMap;
import com.fenratra.designer.rest.common.data.DataMapArray;
import com.fenratra.designer.rest.common.data.IntegerArray;
import com.fenratra.designer.rest.common.data.StringArray;
import com.fenratra.designer.rest.common.exception.RestException;
import com.fenratra.designer.rest.common.messages.ErrorInfo;
import com.fenratra.designer.rest.common.parser.Parser;
import com.infoteria.fenratra.util.json.JSONArray;
import com.infoteria.fenratra.util.json.JSONException;
import com.infoteria.fenratra.util.json.JSONObject;

/**
 * Parser that converts JSON strings into {@link DataMap} objects.
 *
 */
public class JsonParser implements Parser<DataMap> {

    /**
     * Parses a JSON string into a DataMap.
     *
     * @param data the JSON string to parse
     * @return the parsed DataMap
     * @throws RestException if parsing fails or the data is invalid
     */
    @Override
    public DataMap parse(String data) throws RestException {
        try {
            return parse(new JSONObject(data));
        } catch (JSONException e) {
            // Wrapping means callers only deal with RestException, and the JSONException is kept
            // as its cause.
            throw new RestException(ErrorInfo.REQUEST_DATA_PARSE, e);
        }
    }

    private DataMap parse(JSONObject jsonObject) throws JSONException, RestException {
        DataMap dataMap = new DataMap();

        // An empty object gives an empty DataMap before getNames is ever reached.
        if (jsonObject.length() == 0) {
            return dataMap;
        }

        for (String key : JSONObject.getNames(jsonObject)) {
            Object val = jsonObject.get(key);

            // A value that is not a string, number, boolean, object or array is skipped when its
            // string form is "null", which leaves the key absent. Any other such value raises
            // JSON_INVALID_TYPE naming the key.
            if (val instanceof String) {
                dataMap.putString(key, (String) val);
            } else if (val instanceof Number) {
                dataMap.putNumber(key, (Number) val);
            } else if (val instanceof Boolean) {
                dataMap.putBoolean(key, (Boolean) val);
            } else if (val instanceof JSONObject) {
                dataMap.putDataMap(key, parse((JSONObject) val));
            } else if (val instanceof JSONArray) {
                // The key is passed on only so that errors inside the array can name it.
                dataMap.putDataArray(key, parseArray((JSONArray) val, key));
            } else if (!val.toString().equals("null")) {
                // null value can be neglected
                throw new RestException(ErrorInfo.JSON_INVALID_TYPE, key);
            }
        }

        return dataMap;
    }

    /**
     * The first element picks the array kind: a string gives StringArray, a number IntegerArray
     * and an object DataMapArray, while anything else at index 0, such as a boolean or a nested
     * array, raises JSON_INVALID_TYPE. Every later element must match that kind. For [1, "a"],
     * index 0 chooses IntegerArray, then index 1 fails the Number check and JSON_DIFFERENT_TYPE is
     * thrown with the key.
     */
    private DataArray<?> parseArray(JSONArray val, String key) throws JSONException, RestException {
        int length = val.length();

        if (length > 0) {
            if (val.get(0) instanceof String) {
                DataArray<String> dataArray = new StringArray();

                for (int i = 0; i < length; i++) {
                    if (val.get(i) instanceof String) {
                        dataArray.add((String) val.get(i));
                    } else {
                        throw new RestException(ErrorInfo.JSON_DIFFERENT_TYPE, key);
                    }
                }

                return dataArray;
            } else if (val.get(0) instanceof Number) {
                DataArray<Integer> dataArray = new IntegerArray();

                for (int i = 0; i < length; i++) {
                    if (val.get(i) instanceof Number) {
                        // Each number is narrowed with intValue, so 2.9 is stored as 2.
                        dataArray.add(((Number) val.get(i)).intValue());
                    } else {
                        throw new RestException(ErrorInfo.JSON_DIFFERENT_TYPE, key);
                    }
                }

                return dataArray;
            } else if (val.get(0) instanceof JSONObject) {
                DataArray<DataMap> dataArray = new DataMapArray();

                for (int i = 0; i < length; i++) {
                    if (val.get(i) instanceof JSONObject) {
                        dataArray.add(parse((JSONObject) val.get(i)));
                    } else {
                        throw new RestException(ErrorInfo.JSON_DIFFERENT_TYPE, key);
                    }
                }

                return dataArray;
            } else {
                throw new RestException(ErrorInfo.JSON_INVALID_TYPE, key);
            }
        } else {
            // An empty array has no first element to choose a kind from, so it comes back as an
            // empty StringArray.
            return new StringArray();
        }
    }
}

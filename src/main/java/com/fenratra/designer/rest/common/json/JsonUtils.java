package com.fenratra.designer.rest.common.json;

import com.fenratra.designer.rest.common.exception.RestException;
import com.fenratra.designer.rest.common.messages.ErrorInfo;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * Utility class providing common JSON parsing operations using the shared Gson instance.
 *
 * <p>This class wraps GsonProvider for JSON parsing operations
 * with consistent error handling via RestException.</p>
 *
 * <p>Usage:</p>
 * <pre>
 * MyClass obj = JsonUtils.parseString(jsonString, MyClass.class);
 * List&lt;MyClass&gt; list = JsonUtils.parseString(jsonString, new TypeToken&lt;List&lt;MyClass&gt;&gt;(){}.getType());
 * </pre>
 *
 */
public class JsonUtils {

    /**
     * Static helpers only; not meant to be instantiated.
     */
    private JsonUtils() {}

    /**
     * Parses a JSON string into an object of the specified class.
     *
     * <p>This method:</p>
     * <ul>
     *   <li>Uses the shared GsonProvider for consistent configuration</li>
     *   <li>Uses a consistent Gson configuration across the project</li>
     *   <li>Throws RestException with appropriate error code on failure</li>
     * </ul>
     *
     * @param <T> the type of the object to deserialize to
     * @param jsonBody the JSON string to parse
     * @param clazz the class of the object to deserialize to
     * @return the parsed object
     * @throws RestException if the JSON parsing fails or the result is null
     */
    public static <T> T parseString(String jsonBody, Class<T> clazz) throws RestException {
        try {
            // Gson returns null for empty input or the literal null; that case is reported as
            // REQUEST_DATA_PARSE instead of being returned.
            T result = GsonProvider.getInstance().fromJson(jsonBody, clazz);

            if (result == null) {
                throw new RestException(ErrorInfo.REQUEST_DATA_PARSE);
            }

            return result;
        } catch (JsonParseException e) {
            throw new RestException(ErrorInfo.REQUEST_DATA_PARSE, e);
        }
    }

    /**
     * Parses a JSON string into an object of the specified type.
     *
     * <p>This method is useful for deserializing generic types such as lists:</p>
     * <pre>
     * List&lt;MyClass&gt; list = JsonUtils.parseString(jsonString, new TypeToken&lt;List&lt;MyClass&gt;&gt;(){}.getType());
     * </pre>
     *
     * @param <T> the type of the object to deserialize to
     * @param jsonBody the JSON string to parse
     * @param typeOfT the type of the object to deserialize to
     * @return the parsed object
     * @throws RestException if the JSON parsing fails or the result is null
     */
    public static <T> T parseString(String jsonBody, Type typeOfT) throws RestException {
        try {
            // The conversion to T is unchecked: if typeOfT does not match the caller's T, the
            // ClassCastException appears at the call site, not here.
            T result = GsonProvider.getInstance().fromJson(jsonBody, typeOfT);

            if (result == null) {
                throw new RestException(ErrorInfo.REQUEST_DATA_PARSE);
            }

            return result;
        } catch (JsonParseException e) {
            throw new RestException(ErrorInfo.REQUEST_DATA_PARSE, e);
        }
    }

}

package com.fenratra.designer.rest.common.json;

import com.fenratra.designer.rest.common.data.DataMap;
import com.fenratra.designer.rest.common.data.DataMapArray;
import com.google.gson.GsonBuilder;

/**
 * Utility class for creating pre-configured {@link GsonBuilder} instances.
 * This class provides a base GSON configuration that can be extended
 * with module-specific type adapters.
 *
 */
public class GsonFactory {

    /**
     * Creates a GsonBuilder with the base configuration.
     *
     * <p>Base configuration includes:</p>
     * <ul>
     *   <li>Pretty printing enabled</li>
     *   <li>{@link DataArrayBaseSerializer} for DataMapArray</li>
     *   <li>{@link DataMapSerializer} for DataMap</li>
     *   <li>{@link LowerCamelCaseNamingStrategy} for field naming</li>
     * </ul>
     *
     * @return a GsonBuilder with base configuration
     */
    public static GsonBuilder createBaseBuilder() {
        // Gson applies registerTypeAdapter to the exact class, so this array adapter covers
        // DataMapArray only, not other DataArrayBase subclasses. Each call returns a new builder,
        // so callers may extend it freely.
        return new GsonBuilder()
            .registerTypeAdapter(DataMapArray.class, new DataArrayBaseSerializer<>())
            .registerTypeAdapter(DataMap.class, new DataMapSerializer())
            .setFieldNamingStrategy(new LowerCamelCaseNamingStrategy())
            .setPrettyPrinting();
    }
}

/*
 * Gson serializer that writes a DataMap as whatever its getMap result serializes to, going through
 * the context so nested values pick up the registered adapters.
 */
package com.fenratra.designer.rest.common.json;

import com.fenratra.designer.rest.common.data.DataMap;
import com.google.gson.JsonElement;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class DataMapSerializer implements JsonSerializer<DataMap> {
    
    @Override
    public JsonElement serialize(DataMap src, Type typeOfSrc, JsonSerializationContext context) {
        return context.serialize(src.getMap());
    }
}

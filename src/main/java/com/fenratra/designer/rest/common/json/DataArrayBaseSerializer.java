/*
 * Gson serializer that writes a DataArrayBase as only the list from getList, handing it back to
 * the context so the element types still use the registered adapters.
 */
package com.fenratra.designer.rest.common.json;

import com.fenratra.designer.rest.common.data.DataArrayBase;
import com.google.gson.JsonElement;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class DataArrayBaseSerializer<T> implements JsonSerializer<DataArrayBase<T>> {
    
    @Override
    public JsonElement serialize(DataArrayBase<T> src, Type typeOfSrc, JsonSerializationContext context) {
        return context.serialize(src.getList());
    }
}

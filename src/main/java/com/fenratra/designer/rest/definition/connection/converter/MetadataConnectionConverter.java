/*
 * Converts connection entries to and from DataMaps, driven by ConnectionMetadata. The metadata
 * names the entry class, which is built by reflection, and supplies a tree of typed properties
 * plus categories whose names key parameter maps. "group" properties are walked recursively,
 * "boolean" and "int" are typed, and any other type is handled as a string. When the metadata asks
 * for timeout conversion, the property named by the lowercased timeout key is stored in
 * milliseconds but exchanged in seconds. Create reads properties with required checks, while
 * update reads them optionally and keeps the old entry's values where the request has none.
 */
package com.fenratra.designer.rest.definition.connection.converter;

import com.fenratra.designer.rest.common.data.DataMap;
import com.fenratra.designer.rest.common.exception.DataException;
import com.fenratra.designer.rest.common.exception.RestException;
import com.fenratra.designer.rest.common.http.RequestParams;
import com.fenratra.designer.rest.common.http.ResponseParams;
import com.fenratra.designer.rest.common.util.DataUtils;
import com.fenratra.designer.rest.definition.connection.model.Category;
import com.fenratra.designer.rest.definition.connection.model.ConnectionMetadata;
import com.fenratra.designer.rest.definition.connection.model.Property;
import com.infoteria.fenratra.connection.ConnectionEntry;

import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.Map;

/**
 * The common converter that uses ConnectionMetadata to convert connection entries.
 */
public class MetadataConnectionConverter extends ConnectionConverter {

    @Override
    protected ConnectionEntry createConnectionEntry(String name) throws RestException {

        // Loads the class named by the metadata and calls its String constructor with the
        // connection name. Each listed reflection failure, including a class without such a
        // constructor, is wrapped as RestException 5602.
        try {
            Class<?> clazz = Class.forName(_metadata.getEntry());
            return (ConnectionEntry) clazz.getConstructor(String.class).newInstance(name);
        } catch (ClassNotFoundException | InstantiationException | IllegalAccessException | IllegalArgumentException
        		| InvocationTargetException | NoSuchMethodException | SecurityException e) {
            throw new RestException(5602, e);
        }

    }

    private ConnectionMetadata _metadata;

    public MetadataConnectionConverter(ConnectionMetadata metadata){
        _metadata = metadata;
    }

    /**
     * Puts nothing here; subclasses override it to add summary fields, and the base class has
     * already put the name.
     */
    @Override
    protected void setBasicInfo(DataMap info, ConnectionEntry entry) {

    }

    @Override
    protected void setDetailInfo(DataMap info, ConnectionEntry entry) {
        // Properties go in first, then each category becomes a nested DataMap under its own name.
        // A category with no stored param map still yields an empty nested map.
        setDetailInfo(info, entry, _metadata.getProperties());
        List<Category> categories = _metadata.getCategories();
        if(categories != null){
            for(Category category : categories){
                String name = category.getName();
                Map<String, Object> paramMap = entry.getParam(name);
                DataMap params = new DataMap();
                if(paramMap != null){
                    for(Map.Entry<String, Object> item: paramMap.entrySet()){
                        // Values are cast to String; setEntryParamMap rejects non-String values
                        // when maps come from a request.
                        params.putString(item.getKey(), (String)item.getValue());
                    }
                }
                info.putDataMap(name, params);
            }
        }
    }

    private void setDetailInfo(DataMap info, ConnectionEntry entry, List<Property> properties){
        for(Property prop : properties){
                String name = prop.getName();
                String type = prop.getType();
                // A group holds no value itself; its children are flattened into the same info
                // map.
                if(type.equals("group")){
                    setDetailInfo(info, entry, prop.getProperties());
                }else{
                    String value = entry.getValue(name);
                    // Absent values are skipped, so the response omits the key rather than
                    // carrying null.
                    if(value == null){
                        continue;
                    }
                    if(type.equals("boolean")){
                        info.putBoolean(name, DataUtils.getBooleanByString(value));
                    }else if(type.equals("int")){
                        long longValue;
                        // With conversion on, a stored "30000" becomes 30 seconds, and the
                        // conversion truncates, so 1500 gives 1. Otherwise the stored string is
                        // parsed as an int, and a non-numeric value throws NumberFormatException.
                        if (_metadata.needsConvertTimeout() && name.equals(ResponseParams.TIMEOUT.getKey().toLowerCase())) {
                            longValue = getSecondFromMilliSecond(entry, name);
                        } else {
                            longValue = Integer.parseInt(value);
                        }
                        info.putNumber(name, longValue);
                    }else {
                        info.putString(name, value);
                    }
                }
        }
    }

    @Override
    protected void setEntryInfo(ConnectionEntry entry, DataMap dataMap) throws RestException, DataException {
        // Properties first, then each category's param map is taken from the request key of the
        // same name; a missing map leaves that param unset.
        setEntryInfo(_metadata.getProperties(), entry, dataMap);
        List<Category> categories = _metadata.getCategories();

        if(categories != null) {
            for(Category category : categories){
                String name = category.getName();
                setEntryParamMap(entry, name, dataMap, name);
            }
        }
    }

    private void setEntryInfo(List<Property> properties, ConnectionEntry entry, DataMap dataMap) throws DataException {
        for(Property prop : properties){
            if(prop.getType().equals("group")){
                setEntryInfo(prop.getProperties(), entry, dataMap);
            } else {
                // Passing true makes string properties marked required mandatory; null values are
                // not written to the entry.
                setEntryValue(entry, prop.getName(), getValue(dataMap, prop, true));
            }
        }
    }

    private Object getValue(DataMap dataMap, Property prop) throws DataException {
    	return getValue(dataMap, prop, false);
    }

    /**
     * Returns null when the request lacks the property, so callers can skip it or fall back. For
     * the timeout with conversion, the null check runs first, so the 60-second default is never
     * used; a supplied 30 becomes "30000".
     */
    private Object getValue(DataMap dataMap, Property prop, boolean bCheck) throws DataException {
        String name = prop.getName();
        String type = prop.getType();
        if(type.equals("boolean")){
            return dataMap.getBoolean(name);
        }else if(type.equals("int")){
            if (_metadata.needsConvertTimeout() && name.equals(RequestParams.TIMEOUT.getKey().toLowerCase())) {
                return (dataMap.get(name) != null) ? getMilliSecondStringFromSecond(dataMap, name) : null;
            } else {
                return  dataMap.getNumber(name);
            }
        }else {
            // This requires the value only when bCheck is true and the property is required.
            return dataMap.getString(name, bCheck ? prop.isRequired() : bCheck);
        }
    }

    @Override
    protected void updateEntryInfo(ConnectionEntry newEntry, DataMap dataMap, ConnectionEntry entry) throws DataException, RestException {
        // A category map missing from the request is copied from the old entry; a present one
        // replaces it wholesale after String validation.
        updateEntryInfo(_metadata.getProperties(), newEntry, dataMap, entry);
        List<Category> categories = _metadata.getCategories();
        if(categories != null) {
            for(Category category : categories){
                String name = category.getName();
                updateEntryParamMap(newEntry, entry, name, dataMap, name);
            }
        }
    }

    private void updateEntryInfo(List<Property> properties, ConnectionEntry newEntry, DataMap dataMap, ConnectionEntry entry) throws DataException{
        for(Property prop : properties){
            if(prop.getType().equals("group")){
                updateEntryInfo(prop.getProperties(), newEntry, dataMap, entry);
            } else {
                // Reads without required checks, so a missing property keeps the old entry's value
                // during a partial update.
                updateEntryValue(newEntry, entry, prop.getName(), getValue(dataMap, prop));
            }
        }
    }
}

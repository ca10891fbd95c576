/*
 * Picks the ConnectionConverter for a connection type. Creators are registered in a map keyed by
 * type string, and a lookup of an unregistered type (or a null type) falls back to the creator
 * given to the constructor. Each lookup passes the metadata to the chosen creator.
 */
package com.fenratra.designer.rest.definition.connection.converter;

import com.fenratra.designer.rest.definition.connection.model.ConnectionMetadata;

import java.util.HashMap;
import java.util.Map;

/**
 * Manage ConverterCreator and supply ConnectionConverter
 */
public class ConnectionConverterFactory {

    private final Map<String,ConverterCreator> registry = new HashMap<>();
    private final ConverterCreator defaultCreator;

    public ConnectionConverterFactory(ConverterCreator creator){
        defaultCreator = creator;
    }

    /**
     * The map is a HashMap, so registering a type again replaces its earlier creator.
     */
    public void registerConverter(String type, ConverterCreator creator){
        registry.put(type, creator);
    }

    public ConnectionConverter getConverterByType(String type, ConnectionMetadata metadata){
        ConverterCreator creator = registry.get(type);
        if(creator == null){
            creator = defaultCreator;
        }
        return creator.create(metadata);
    }


}

package com.fenratra.designer.rest.definition.connection.converter;

import com.fenratra.designer.rest.common.data.DataMap;
import com.fenratra.designer.rest.common.http.ResponseParams;
import com.fenratra.designer.rest.definition.connection.model.ConnectionMetadata;
import com.infoteria.fenratra.connection.ConnectionEntry;
import com.infoteria.fenratra.connection.JNDIConnectionEntry;

import java.util.Optional;

/**
 * The converter for JNDI connection
 */
public class JndiConnectionConverter extends MetadataConnectionConverter {

    /**
     * Key looked up inside the "Param" param map, not among the entry's plain values.
     */
    private final static String PARAM_KEY_URL = "java.naming.provider.url";

    public JndiConnectionConverter(ConnectionMetadata metadata) {
        super(metadata);
    }

    /**
     * Set some ConnectionEntry's information as DataMap basic information,
     * name should be set as outer.
     *
     * @param info the DataMap to put basic information into
     * @param entry the ConnectionEntry to get basic information from
     */
    @Override
    protected void setBasicInfo(DataMap info, ConnectionEntry entry) {
        // The URL key is added only when "Param" exists and holds a String under PARAM_KEY_URL.
        // Otherwise the map has no url key at all, unlike other converters, which put "".
        Optional.ofNullable(entry.getParam("Param"))
                .map(p -> p.get(PARAM_KEY_URL))
                .filter(String.class::isInstance)
                .map(String.class::cast)
                .ifPresent(u -> info.putString(ResponseParams.URL.getKey(), u));
    }

    /**
     * Create a ConnectionEntry according connection type.
     *
     * @param name the connection name
     * @return a {@link ConnectionEntry}
     */
    @Override
    protected ConnectionEntry createConnectionEntry(String name) {
        return new JNDIConnectionEntry(name);
    }
}

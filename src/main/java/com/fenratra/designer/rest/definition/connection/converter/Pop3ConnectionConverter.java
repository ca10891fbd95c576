package com.fenratra.designer.rest.definition.connection.converter;

import com.fenratra.designer.rest.common.data.DataMap;
import com.fenratra.designer.rest.common.http.ResponseParams;
import com.fenratra.designer.rest.definition.connection.model.ConnectionMetadata;
import com.infoteria.fenratra.connection.ConnectionEntry;
import com.infoteria.fenratra.connection.POP3ConnectionEntry;

/**
 * The converter for POP3 connection
 */
public class Pop3ConnectionConverter extends MetadataConnectionConverter {

    /**
     * Port reported when the entry stores none.
     */
    private final static String DEFAULT_PORT = "995";

    public Pop3ConnectionConverter(ConnectionMetadata metadata) {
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
        // The name is already in info. Missing host or user become "".
        info.putString(ResponseParams.HOST.getKey(),
                getValueOrDefault(entry, "host"));
        // A stored port that is not numeric appears as null in the map.
        info.putNumber(ResponseParams.PORT.getKey(),
                parseInteger(getValueOrDefault(entry, "port", DEFAULT_PORT)));
        info.putString(ResponseParams.USER.getKey(),
                getValueOrDefault(entry, "user"));
    }

    /**
     * Create a ConnectionEntry according connection type.
     *
     * @param name the connection name
     * @return a {@link ConnectionEntry}
     */
    @Override
    protected ConnectionEntry createConnectionEntry(String name) {
        return new POP3ConnectionEntry(name);
    }
}

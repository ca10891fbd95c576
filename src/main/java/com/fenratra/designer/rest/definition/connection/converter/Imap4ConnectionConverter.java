package com.fenratra.designer.rest.definition.connection.converter;

import com.fenratra.designer.rest.common.data.DataMap;
import com.fenratra.designer.rest.common.http.ResponseParams;
import com.fenratra.designer.rest.definition.connection.model.ConnectionMetadata;
import com.infoteria.fenratra.connection.ConnectionEntry;
import com.infoteria.fenratra.connection.IMAP4ConnectionEntry;

/**
 * The converter for IMAP4 connection
 */
public class Imap4ConnectionConverter extends MetadataConnectionConverter {

    /**
     * Port reported when the entry stores none.
     */
    private final static String DEFAULT_PORT = "993";

    public Imap4ConnectionConverter(ConnectionMetadata metadata) {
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
        // The name is already in info. Missing host, user or mailbox become "".
        info.putString(ResponseParams.HOST.getKey(),
                getValueOrDefault(entry, "host"));
        // A stored port that is not numeric appears as null in the map.
        info.putNumber(ResponseParams.PORT.getKey(),
                parseInteger(getValueOrDefault(entry, "port", DEFAULT_PORT)));
        info.putString(ResponseParams.USER.getKey(),
                getValueOrDefault(entry, "user"));
        info.putString(ResponseParams.MAILBOX.getKey(),
                getValueOrDefault(entry, "mailbox"));
    }

    /**
     * Create a ConnectionEntry according connection type.
     *
     * @param name the connection name
     * @return a {@link ConnectionEntry}
     */
    @Override
    protected ConnectionEntry createConnectionEntry(String name) {
        return new IMAP4ConnectionEntry(name);
    }
}

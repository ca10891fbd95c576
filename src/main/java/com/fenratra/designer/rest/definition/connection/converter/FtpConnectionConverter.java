package com.fenratra.designer.rest.definition.connection.converter;

import com.fenratra.designer.rest.common.data.DataMap;
import com.fenratra.designer.rest.common.http.ResponseParams;
import com.fenratra.designer.rest.definition.connection.model.ConnectionMetadata;
import com.infoteria.fenratra.connection.ConnectionEntry;
import com.infoteria.fenratra.connection.FTPConnectionEntry;

/**
 * The converter for FTP connection
 */
public class FtpConnectionConverter extends MetadataConnectionConverter {

    /**
     * Used only when the entry has no port. It is kept as text so it goes through parseInteger
     * like a stored port.
     */
    private final static String DEFAULT_PORT = "21";

    public FtpConnectionConverter(ConnectionMetadata metadata) {
        super(metadata);
    }

    /**
     * Create a ConnectionEntry according connection type.
     *
     * @param name the connection name
     * @return a {@link ConnectionEntry}
     */
    @Override
    protected ConnectionEntry createConnectionEntry(String name) {
        return new FTPConnectionEntry(name);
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
        // The name is already in info. Missing host, protocol or user become "".
        info.putString(ResponseParams.HOST.getKey(),
                getValueOrDefault(entry, "host"));
        info.putString(ResponseParams.PROTOCOL.getKey(),
                getValueOrDefault(entry, "protocol"));
        // A stored port that is not numeric shows up as a null port rather than an error.
        info.putNumber(ResponseParams.PORT.getKey(),
                parseInteger(getValueOrDefault(entry, "port", DEFAULT_PORT)));
        info.putString(ResponseParams.USER.getKey(),
                getValueOrDefault(entry, "user"));
    }
}

package com.fenratra.designer.rest.definition.connection.converter;

import com.fenratra.designer.rest.common.data.DataMap;
import com.fenratra.designer.rest.common.http.ResponseParams;
import com.fenratra.designer.rest.definition.connection.model.ConnectionMetadata;
import com.infoteria.fenratra.connection.ConnectionEntry;
import com.infoteria.fenratra.connection.HTTPConnectionEntry;

/**
 * The converter for HTTP connection
 */
public class HttpConnectionConverter extends MetadataConnectionConverter {

    public HttpConnectionConverter(ConnectionMetadata metadata) {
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
        // The name is already in info. A missing url or user is shown as "".
        info.putString(ResponseParams.URL.getKey(),
                getValueOrDefault(entry, "url"));
        info.putString(ResponseParams.USER.getKey(),
                getValueOrDefault(entry, "user"));
    }

    /**
     * Create a ConnectionEntry according connection type.
     *
     * @param name the connection name
     * @return a ConnectionEntry
     */
    @Override
    protected ConnectionEntry createConnectionEntry(String name) {
        // The entry class is fixed here rather than taken from the metadata.
        return new HTTPConnectionEntry(name);
    }
}

/*
 * Converter for relational database connections. Entries are created directly as
 * RDBConnectionEntry instead of by reflection, and the basic listing shows the database type, URL
 * and user name. Detail output and request parsing still follow the inherited metadata-driven
 * logic.
 */
package com.fenratra.designer.rest.definition.connection.converter;

import com.fenratra.designer.rest.common.data.DataMap;
import com.fenratra.designer.rest.common.http.ResponseParams;
import com.fenratra.designer.rest.definition.connection.model.ConnectionMetadata;
import com.infoteria.fenratra.connection.ConnectionEntry;
import com.infoteria.fenratra.connection.RDBConnectionEntry;

public class RdbConnectionConverter extends MetadataConnectionConverter {

    public RdbConnectionConverter(ConnectionMetadata metadata) {
        super(metadata);
    }

    @Override
    protected ConnectionEntry createConnectionEntry(String name) {
        return new RDBConnectionEntry(name);
    }

    @Override
    protected void setBasicInfo(DataMap info, ConnectionEntry entry) {
        // Missing values become empty strings, so all three keys always appear.
        info.putString(ResponseParams.DATABASETYPE.getKey(), getValueOrDefault(entry, "databasetype"));
        info.putString(ResponseParams.URL.getKey(), getValueOrDefault(entry, "url"));
        info.putString(ResponseParams.USERNAME.getKey(), getValueOrDefault(entry, "username"));
    }
}

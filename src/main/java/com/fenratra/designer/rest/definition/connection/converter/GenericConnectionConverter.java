package com.fenratra.designer.rest.definition.connection.converter;

import com.fenratra.designer.rest.common.data.DataMap;
import com.fenratra.designer.rest.definition.connection.model.ConnectionMetadata;
import com.infoteria.fenratra.connection.CommonConnectionEntry;
import com.infoteria.fenratra.connection.ConnectionEntry;

/**
 * The converter for generic connection
 */
public class GenericConnectionConverter extends MetadataConnectionConverter {

    /**
     * setBasicInfo adds nothing, so this type's basic map holds only the name. Detail fields still
     * come from the metadata.
     */
    public GenericConnectionConverter(ConnectionMetadata metadata) {
        super(metadata);
    }

    /**
     * Set some ConnectionEntry's information as DataMap basic information which contains
     * name and some main information for the connection.
     *
     * @param info  the DataMap to put basic information into
     * @param entry the ConnectionEntry to get basic information from
     */
    @Override
    protected void setBasicInfo(DataMap info, ConnectionEntry entry) {
            //generic does not need setBasicInfo.
    }

    /**
     * Create a ConnectionEntry according connection type.
     *
     * @param name the connection name
     * @return a ConnectionEntry
     */
    @Override
    protected ConnectionEntry createConnectionEntry(String name) {
        // Always creates a CommonConnectionEntry, replacing the reflective creation from the
        // metadata's entry class.
        return new CommonConnectionEntry(name);
    }
}

package com.fenratra.designer.rest.connection.dto;

import com.fenratra.designer.rest.common.data.DataArrayBase;
import com.fenratra.designer.rest.definition.connection.model.ConnectionMetadata;

/**
 * Array class to hold {@link ConnectionMetadata} object for RESTful API
 *
 */
public class ConnectionMetadataArray extends DataArrayBase<ConnectionMetadata> {

}

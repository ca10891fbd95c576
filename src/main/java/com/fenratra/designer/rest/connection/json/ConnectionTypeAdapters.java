/*
 * Supplies a registrar callback that, when applied to a type-adapter builder, makes
 * ConnectionMetadataArray serialize through the shared DataArrayBaseSerializer.
 */
package com.fenratra.designer.rest.connection.json;

import com.fenratra.designer.rest.common.json.DataArrayBaseSerializer;
import com.fenratra.designer.rest.common.json.TypeAdapterRegistrar;
import com.fenratra.designer.rest.connection.dto.ConnectionMetadataArray;

public class ConnectionTypeAdapters {
  public static TypeAdapterRegistrar getRegistrar() {
    return builder -> {
      builder.registerTypeAdapter(ConnectionMetadataArray.class, new DataArrayBaseSerializer<ConnectionMetadataArray>());
    };
  }

}

/*
 * Describes one numbered mapper record by layer name, holding its input, function and output items
 * plus nested records in its layers list.
 */
package com.fenratra.designer.rest.flow.dto;

import java.util.List;

public record MapperRecordDetail(
        int recordNumber,
        String layerName,
        List<MapperItemDetail> inputs,
        List<MapperItemDetail> functions,
        List<MapperItemDetail> outputs,
        List<MapperRecordDetail> layers
) {
}

/*
 * Bundles mapper record details with a log message and an error message.
 */
package com.fenratra.designer.rest.flow.dto;

import java.util.List;

public record MapperDebugInfo(
        List<MapperRecordDetail> records,
        String logMessage,
        String errorMessage
) {
}

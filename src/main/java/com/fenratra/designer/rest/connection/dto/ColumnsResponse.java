package com.fenratra.designer.rest.connection.dto;

import java.util.List;

/**
 * Columns response
 *
 * @param columns Columns list
 */
public record ColumnsResponse(List<ColumnDetail> columns) {}

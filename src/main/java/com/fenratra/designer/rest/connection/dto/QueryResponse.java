package com.fenratra.designer.rest.connection.dto;

import java.util.List;

/**
 * Query response
 *
 * @param header Column names (when bHeader is true)
 * @param rows Rows, each row is a string array corresponding to columns
 */
public record QueryResponse(List<String> header, List<String[]> rows) {}

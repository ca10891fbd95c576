/*
 * Archive dates of one log type, in the catalogue's order.
 */
package com.fenratra.designer.rest.monitoring.dto;

import java.util.List;

public record LogPastLogsResult(List<String> dates) {}

/*
 * Response body carrying the list of holiday calendar names.
 */
package com.fenratra.designer.rest.calendar.dto;

import java.util.List;

public record CalendarsResponse(List<String> calendars) {
}

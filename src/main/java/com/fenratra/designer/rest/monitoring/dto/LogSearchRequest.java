/*
 * Turns the query parameters of a system log search into a validated record, and that record into
 * the request object the log engine reads. from() fills each absent parameter with a default,
 * joins the date with the start and end times into two LocalDateTime bounds, checks type, order
 * and date, and then resolves the log file and console flag from LogFileItemManager.
 * toSearchRequest() builds a new engine request on every call, so a caller can hold two
 * independent requests built from one record.
 */
package com.fenratra.designer.rest.monitoring.dto;

import com.fenratra.designer.rest.common.context.RequestContext;
import com.fenratra.designer.rest.common.data.Order;
import com.fenratra.designer.rest.common.exception.RestException;
import com.fenratra.designer.rest.common.http.RequestParams;
import com.fenratra.designer.rest.common.http.RequestUtils;
import com.fenratra.designer.rest.common.util.DateTimeUtils;
import com.fenratra.designer.rest.definition.log.LogFileItemManager;
import com.fenratra.designer.rest.monitoring.LogLevel;
import com.infoteria.fenratra.log.parser.SearchRequest;

import java.io.File;
import java.time.DateTimeException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

/**
 * Search query parameters for log search.
 */
public record LogSearchRequest(
        String type,
        String date,
        LocalDateTime startDateTime,
        LocalDateTime endDateTime,
        String level,
        String keyword,
        boolean isAnd,
        int pageSize,
        int pageNumber,
        String order,
        boolean isConsole,
        File file
) {
    /**
     * Together the two default times span a whole day, so a search that gives only a date covers
     * it from its first to its last millisecond.
     */
    private static final String DEFAULT_END_TIME = "23:59:59.999";
    private static final String DEFAULT_START_TIME = "00:00:00.000";
    private static final int DEFAULT_PAGE_SIZE = 1000;
    /**
     * Renders the bounds with a 'T' between date and time and three-digit milliseconds, the text
     * given to setStartDateStr and setEndDateStr.
     */
    private static final DateTimeFormatter ENGINE_FORMATTER = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS");

    public static LogSearchRequest from(RequestContext reqCtx) throws RestException {
        String type = RequestUtils.getRequiredParameter(reqCtx, RequestParams.TYPE.getKey());
        // Defaults when a parameter is absent: today's date as formatted by DateTimeUtils, level
        // INFO, no keyword, isAnd true, page size 1000, page 1, order DESC.
        String date = RequestUtils.getParameter(reqCtx, RequestParams.DATE.getKey(), DateTimeUtils.formatDate(LocalDate.now()));
        String startTimeStr = RequestUtils.getParameter(reqCtx, RequestParams.START_TIME.getKey(), DEFAULT_START_TIME);
        String endTimeStr = RequestUtils.getParameter(reqCtx, RequestParams.END_TIME.getKey(), DEFAULT_END_TIME);
        String level = RequestUtils.getParameter(reqCtx, RequestParams.LEVEL.getKey(), LogLevel.INFO.getValue());
        String keyword = RequestUtils.getParameter(reqCtx, RequestParams.KEYWORD.getKey());
        boolean isAnd = RequestUtils.getParameterAsBoolean(reqCtx, RequestParams.IS_AND.getKey(), true);
        int pageSize = RequestUtils.getParameterAsInt(reqCtx, RequestParams.PAGE_SIZE.getKey(), DEFAULT_PAGE_SIZE);
        int pageNumber = RequestUtils.getParameterAsInt(reqCtx, RequestParams.PAGE_NUMBER.getKey(), 1);
        String order = RequestUtils.getParameter(reqCtx, RequestParams.ORDER.getKey(), Order.DESC.getValue());

        LocalDateTime startDateTime;
        LocalDateTime endDateTime;
        try {
            // Parsing runs before the type, order and date checks, so a date that cannot be parsed
            // fails here with the date/time message rather than the date parameter error.
            String normalizedStart = DateTimeUtils.normalizeStartTime(startTimeStr);
            startDateTime = LocalDateTime.parse(date + " " + normalizedStart, DateTimeUtils.DATE_TIME_WITH_MILLI_FORMATTER);
            String normalizedEnd = DateTimeUtils.normalizeEndTime(endTimeStr);
            endDateTime = LocalDateTime.parse(date + " " + normalizedEnd, DateTimeUtils.DATE_TIME_WITH_MILLI_FORMATTER);
        } catch (DateTimeException e) {
            throw new RestException(2001, "Invalid date/time format.", e);
        }

        // Each check throws code 2001 naming the bad parameter; order is compared ignoring case,
        // so 'asc' and 'Desc' both pass.
        if (!LogFileItemManager.getInstance().isTypeValid(type)) {
            throw new RestException(2001, RequestParams.TYPE.getKey());
        }
        if (!order.equalsIgnoreCase(Order.ASC.getValue()) && !order.equalsIgnoreCase(Order.DESC.getValue())) {
            throw new RestException(2001, RequestParams.ORDER.getKey());
        }
        if (!DateTimeUtils.isLegalDate(date)) {
            throw new RestException(2001, RequestParams.DATE.getKey());
        }

        // The file is looked up only after every check has passed.
        File file = LogFileItemManager.getInstance().getFile(type, date);
        boolean isConsole = LogFileItemManager.getInstance().isConsole(type);

        return new LogSearchRequest(type, date, startDateTime, endDateTime, level, keyword,
                isAnd, pageSize, pageNumber, order, isConsole, file);
    }

    /**
     * Only page size, direction and time bounds come from this record; level and keyword are left
     * out, and SearchService attaches them as a filter. Page counting is switched on and new-entry
     * return off.
     */
    public SearchRequest toSearchRequest() {
        SearchRequest request = new SearchRequest(pageSize);
        request.setReturnNew(false);
        request.setCountPage(true);
        // DESC in any letter case selects a reversed read; ASC reads forward.
        request.setReverse(Order.DESC.getValue().equalsIgnoreCase(order));
        request.setStartDateStr(startDateTime.format(ENGINE_FORMATTER));
        request.setEndDateStr(endDateTime.format(ENGINE_FORMATTER));
        return request;
    }
}

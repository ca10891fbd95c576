/*
 * Flattens an engine RunningStatus, plus optional mapper debug info, into a response record of
 * strings, lists and maps. from names the numeric status, renders stream content by the requested
 * return type, and passes variable lists, external variable sets, the exception and the exception
 * break info through private converters into ValueDetail entries or small records. A null source
 * yields a null response.
 */
package com.fenratra.designer.rest.flow.dto;

import com.fenratra.designer.rest.common.dto.ValueDetail;
import com.fenratra.designer.rest.common.exception.RestException;
import com.infoteria.fenratra.flowengine2.execute.ExceptionBreakInfo;
import com.infoteria.fenratra.flowengine2.execute.RunningStatus;
import com.infoteria.fenratra.flowengine2.exvar.ExternalVariables;
import com.infoteria.fenratra.flowlibrary2.stream.StreamException;
import com.infoteria.fenratra.value.Value;
import com.infoteria.fenratra.value.VariableList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public record FlowStatusResponse(
        String requestId, String status, String statusStr, String projectId, String flowName,
        String componentName, String nextComponentName, String componentExitState,
        List<ValueDetail> flowVariables, List<ValueDetail> systemVariables,
        List<ValueDetail> streamVariables, Map<String, ExternalVariablesDetail> externalVariables,
        Map<String, String> simpleComponentProperties,
        Map<String, Map<String, String>> categoryComponentProperties,
        ExceptionInfo exception, ExceptionBreakInfoDetail exceptionBreakInfo,
        List<String> flowStackTrace,
        String streamPreview, long streamTotalLength,
        boolean hasBreakableContext, MapperDebugInfo mapperInfo
) {

    /**
     * Caps shown string values at this many chars; binary values are only described, with this
     * figure used in the note.
     */
    private static final int MAX_VAR_LENGTH = 1024 * 1024; // 1MB limit

    public static FlowStatusResponse from(RunningStatus source, MapperDebugInfo mapperInfo) throws RestException {
        if (source == null) return null;

        String statusString = convertStatusToString(source.status());

        String projectIdString = source.getProjectId() != null ? source.getProjectId().toString() : null;

        String streamContent = null;
        // Stays -1 when no stream text is produced, so clients can tell an unreturned stream from
        // an empty one, which gives 0.
        long streamContentLength = -1L; // -1: stream data not returned

        // 1: whole stream, 2: partial stream
        if (source.getStreamReturnType() == 1) {
            if (source.getStream() != null) {
                try {
                    // Conversion failures go into the content text instead of propagating, so a
                    // broken stream still yields a status.
                    streamContent = source.getStream().strValue();
                } catch (StreamException e) {
                    streamContent = "Error converting stream to string: " + e.getMessage();
                }
            }
        } else if (source.getStreamReturnType() == 2) {
            // Partial text is used as supplied; a return type other than 1 or 2 leaves content
            // null and the length at -1.
            streamContent = source.getPartOfStream();
        }

        if (streamContent != null) {
            // Counts chars of the returned text, so for a partial preview this is the preview's
            // length, not the full stream's.
            streamContentLength = streamContent.length();
        }

        return new FlowStatusResponse(
                source.getRequestId(),
                statusString,
                source.getStatusStr(),
                projectIdString,
                source.getFlowName(),
                source.getComponentName(),
                source.getNextComponentName(),
                source.getComponentExitState(),
                convertVarListToList(source.getFlowVariables()),
                convertVarListToList(source.getSystemVariables()),
                convertVarListToList(source.getStreamVariables()),
                convertExternalVariablesMap(source.getExternalVariablesMap()),
                source.getSimpleProperties(),
                source.getCategoryProperties(),
                convertException(source.getException()),
                convertExceptionBreakInfo(source.getExceptionBreakInfo()),
                source.getStackTrace(),
                streamContent, streamContentLength,
                source.hasBreakableContext(),
                mapperInfo
        );
    }

    /**
     * Converts a VariableList by index into value details, returning an empty list for null or
     * empty input and an unmodifiable list otherwise.
     */
    private static List<ValueDetail> convertVarListToList(VariableList vl) {
        if (vl == null || vl.size() == 0) return Collections.emptyList();

        List<ValueDetail> list = new ArrayList<>();

        for (int i = 0; i < vl.size(); i++) {
            String name = vl.getName(i);
            Value v = vl.getValue(i);

            String typeStr;
            String valueStr;

            // A missing or null value is typed "Null" with a null value string, so getType is
            // never called on it.
            if (v == null || v.isNull()) {
                typeStr = "Null";
                valueStr = null;
            } else {
                typeStr = v.getType().toString();

                if (v.getType() == Value.TYPE_STRING) {
                    String s = v.strValue();

                    // Longer strings keep their first 1,048,576 chars plus a truncated tag; a
                    // 2,000,000-char string gives 1,048,576 chars and the suffix.
                    if (s.length() > MAX_VAR_LENGTH) {
                        valueStr = s.substring(0, MAX_VAR_LENGTH) + "... (truncated)";
                    } else {
                        valueStr = s;
                    }

                } else if (v.getType() == Value.TYPE_BINARY) {
                    // Binary content is not included; only its byte count is reported, with an
                    // extra note past the cap.
                    byte[] b = v.byteValue();
                    if (b.length > MAX_VAR_LENGTH) {
                        valueStr = "Binary data (" + b.length + " bytes, truncated to " + MAX_VAR_LENGTH + " bytes)";
                    } else {
                        valueStr = "Binary data (" + b.length + " bytes)";
                    }
                } else {
                    valueStr = v.toString();
                }
            }

            list.add(new ValueDetail(name, typeStr, valueStr));
        }
        return Collections.unmodifiableList(list);
    }

    /**
     * Keeps each source key and turns its ExternalVariables into a detail with the set's name and
     * four converted variable lists; null or empty input gives an empty map.
     */
    private static Map<String, ExternalVariablesDetail> convertExternalVariablesMap(Map<String, ExternalVariables> sourceMap) {
        if (sourceMap == null || sourceMap.isEmpty()) return Collections.emptyMap();

        return sourceMap.entrySet().stream()
                .collect(Collectors.toMap(
                        Map.Entry::getKey,
                        entry -> {
                            ExternalVariables ev = entry.getValue();
                            return new ExternalVariablesDetail(
                                    ev._getVariablesName(),
                                    convertVarListToList(ev._getConstants()),
                                    convertVarListToList(ev._getRequestVariables()),
                                    convertVarListToList(ev._getSessionVariables()),
                                    convertVarListToList(ev._getApplicationVariables())
                            );
                        }
                ));
    }

    /**
     * Reports the runtime class's fully qualified name and the message, which may be null.
     */
    private static ExceptionInfo convertException(Exception ex) {
        if (ex == null) {
            return null;
        }
        return new ExceptionInfo(
                ex.getClass().getName(),
                ex.getMessage()
        );
    }

    private static ExceptionBreakInfoDetail convertExceptionBreakInfo(ExceptionBreakInfo ebi) {
        if (ebi == null) {
            return null;
        }
        // The engine's exception flow name fills the exceptionClass slot and its exception message
        // the message slot.
        return new ExceptionBreakInfoDetail(
                ebi.getExceptionFlowName(),
                ebi.getExceptionMessage()
        );
    }

    private static String convertStatusToString(int status) {
        // Maps status codes 0 to 5 to names, so 3 gives ABORT; any other code, negatives included,
        // gives UNKNOWN, so 9 gives UNKNOWN.
        return switch (status) {
            case 0 -> "QUEUE";
            case 1 -> "NORMAL_END";
            case 2 -> "SUSPEND";
            case 3 -> "ABORT";
            case 4 -> "RUNNING";
            case 5 -> "DEBUG_WAITING";
            default -> "UNKNOWN";
        };
    }
}

/*
 * Builds an execution request from an upload, adding optional stream text, an uploaded file and a
 * stream type. The base request comes either from the JSON request data field or from project,
 * flow, mode, session id and prefixed argument fields; in both cases the FlowExecutionRequest
 * constructor applies its defaults before validate runs. All request accessors delegate to that
 * base request.
 */
package com.fenratra.designer.rest.flow.dto;

import com.fenratra.designer.rest.common.dto.IValidatedRequest;
import com.fenratra.designer.rest.common.exception.RestException;
import com.fenratra.designer.rest.common.http.RequestParams;
import com.fenratra.designer.rest.common.json.JsonUtils;
import com.fenratra.designer.rest.flow.service.UploadManager;

import java.io.File;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Execution request with an optional uploaded stream or file; the base request is parsed from
 * the request data field as JSON, or built from the individual form fields when that is absent.
 */
public record FlowExecutionWithStreamRequest(
        FlowExecutionRequest baseRequest,
        String streamData,
        File stream,
        String streamType
) implements IFlowExecRequest, IStreamRequest, IValidatedRequest {

    public static FlowExecutionWithStreamRequest from(UploadManager manager) throws RestException {
        String jsonDataString = manager.getString(RequestParams.REQUEST_DATA.getKey(), false);
        FlowExecutionRequest base;
        // Any non-null request data wins, so separate form fields such as project or prefixed
        // arguments are ignored when it is present.
        if (jsonDataString != null) {
            base = JsonUtils.parseString(jsonDataString, FlowExecutionRequest.class);
        } else {
            String project = manager.getString(RequestParams.PROJECT.getKey(), true);
            String flow = manager.getString(RequestParams.FLOW.getKey(), true);
            String mode = manager.getString(RequestParams.MODE.getKey(), false);
            String sessionId = manager.getString(RequestParams.SESSION_ID.getKey(), false);
            // Each form field whose key starts with the argument prefix becomes an argument with
            // the prefix stripped, so a key made of the prefix plus "count" becomes "count"; keys
            // without the prefix are dropped. Collectors.toMap throws NullPointerException if any
            // kept field has a null value.
            Map<String, String> args = manager.getFormFields().entrySet().stream()
                    .filter(entry -> entry.getKey().startsWith(RequestParams.PREFIX_ARG_DOT.getKey()))
                    .collect(Collectors.toMap(
                            entry -> entry.getKey().substring(RequestParams.PREFIX_ARG_DOT.getKey().length()),
                            Map.Entry::getValue
                    ));
            base = new FlowExecutionRequest(project, flow, mode, sessionId, args);
        }
        base.validate();

        String streamData = manager.getString(RequestParams.STREAM_DATA.getKey(), false);
        File file = manager.getUploadFile(RequestParams.FILE_DATA.getKey(), false);

        String streamType = null;
        // A stream type is demanded only when text was sent or the uploaded file exists on disk;
        // otherwise it stays null.
        if (streamData != null || (file != null && file.exists())) {
            streamType = manager.getString(RequestParams.STREAM_TYPE.getKey(), true);
        }

        return new FlowExecutionWithStreamRequest(base, streamData, file, streamType);
    }

    @Override
    public String project() {
        return baseRequest.project();
    }

    @Override
    public String flow() {
        return baseRequest.flow();
    }

    @Override
    public String mode() {
        return baseRequest.mode();
    }

    @Override
    public String sessionId() {
        return baseRequest.sessionId();
    }

    @Override
    public Map<String, String> args() {
        return baseRequest.args();
    }

    @Override
    public void validate() throws RestException {
        baseRequest.validate();
    }
}

/*
 * Builds a debug start request from an upload: the JSON request data field is parsed into a
 * FlowDebuggingRequest, whose constructor applies defaults before validate runs. Optional stream
 * text and an uploaded file are then read, and a stream type is read with the required flag only
 * when either is present. Every request accessor delegates to the wrapped base request, so
 * defaults and validation live in one place.
 */
package com.fenratra.designer.rest.flow.dto;

import com.fenratra.designer.rest.common.exception.RestException;
import com.fenratra.designer.rest.common.http.RequestParams;
import com.fenratra.designer.rest.common.json.JsonUtils;
import com.fenratra.designer.rest.flow.service.UploadManager;

import java.io.File;
import java.util.List;
import java.util.Map;

public record FlowDebuggingWithStreamRequest(
        FlowDebuggingRequest baseRequest,
        String streamData,
        File stream,
        String streamType
) implements IStartDebugRequest, IStreamRequest {
    public static FlowDebuggingWithStreamRequest from(UploadManager manager) throws RestException {
        // Read with the flag true, while the execution variant reads it with false and falls back
        // to separate form fields when it is null.
        String jsonDataString = manager.getString(RequestParams.REQUEST_DATA.getKey(), true);
        FlowDebuggingRequest base = JsonUtils.parseString(jsonDataString, FlowDebuggingRequest.class);
        base.validate();

        String streamData = manager.getString(RequestParams.STREAM_DATA.getKey(), false);
        File file = manager.getUploadFile(RequestParams.FILE_DATA.getKey(), false);

        String streamType = null;
        // A file object that does not exist on disk counts as no stream, so with null stream text
        // and a missing file the type lookup is skipped and streamType stays null.
        if (streamData != null || (file != null && file.exists())) {
            streamType = manager.getString(RequestParams.STREAM_TYPE.getKey(), true);
        }

        return new FlowDebuggingWithStreamRequest(base, streamData, file, streamType);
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
    public List<BreakInfo> breakPoints() {
        return baseRequest.breakPoints();
    }

    @Override
    public void validate() throws RestException {
        baseRequest.validate();
    }

    @Override
    public Boolean reserve() {
        return baseRequest.reserve();
    }

    @Override
    public Boolean suspendOnStart() {
        return baseRequest.suspendOnStart();
    }

    @Override
    public Boolean breakOnException() {
        return baseRequest.breakOnException();
    }
}

// Stand-in for the host's flow run response: the run's result as seen by the caller.
package com.infoteria.fenratra.flowengine2.interfaces;

import com.infoteria.fenratra.flowengine2.execute.ExecuteResult;
import com.infoteria.fenratra.flowengine2.execute.ProfileItem;
import com.infoteria.fenratra.flowlibrary2.stream.StreamDataObject;

import java.util.List;

public class FlowResponse {
    private final String sessionId;
    private final ExecuteResult result;

    public FlowResponse(String sessionId, ExecuteResult result) {
        this.sessionId = sessionId;
        this.result = result;
    }

    public String getSessionId() {
        return sessionId;
    }

    public StreamDataObject getStream() {
        return result.getStream();
    }

    public List<ProfileItem> getProfileList() {
        return result.getProfileList();
    }

    public String getReturnValue() {
        return result.getReturnValue();
    }

    public Exception getException() {
        return result.getException();
    }
}

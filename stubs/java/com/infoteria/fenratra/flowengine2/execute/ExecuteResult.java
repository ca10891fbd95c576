// Stand-in for the host's run result.
package com.infoteria.fenratra.flowengine2.execute;

import com.infoteria.fenratra.flowlibrary2.stream.StreamDataObject;

import java.util.List;

public class ExecuteResult {
    private final StreamDataObject stream;
    private final String returnValue;
    private final Exception exception;
    private final List<ProfileItem> profileList;

    public ExecuteResult(StreamDataObject stream, String returnValue, Exception exception, List<ProfileItem> profileList) {
        this.stream = stream;
        this.returnValue = returnValue;
        this.exception = exception;
        this.profileList = profileList;
    }

    public StreamDataObject getStream() {
        return stream;
    }

    public String getReturnValue() {
        return returnValue;
    }

    public Exception getException() {
        return exception;
    }

    public List<ProfileItem> getProfileList() {
        return profileList;
    }
}

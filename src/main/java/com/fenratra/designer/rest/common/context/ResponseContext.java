/*
 * Holds the outgoing HTTP status code and the Contents body, each with a getter and a setter.
 */
package com.fenratra.designer.rest.common.context;

import com.fenratra.designer.rest.common.http.response.Contents;

public interface ResponseContext extends SessionContext {
    
	void setResponseContents(Contents contents);

    int getStatus();

    void setStatus(int status);

    Contents getResponseContents();
}

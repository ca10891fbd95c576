/*
 * Adds session-scoped state on top of the application context: named variables, the session id,
 * the session manager and the current User. getCurrentUser is the only method here declared to
 * throw RestException.
 */
package com.fenratra.designer.rest.common.context;

import com.fenratra.designer.rest.common.exception.RestException;
import com.fenratra.designer.rest.common.session.SessionManager;
import com.infoteria.fenratra.security.aac.User;

import java.util.Set;

public interface SessionContext extends ApplicationContext {
	
	Object putVar(String key, Object value);

    Object getVar(String key);

    Set<String> getVarNames();

    SessionManager getSessionManager();

    void setSessionId(String sessionId);

    String getSessionId();

    User getCurrentUser() throws RestException;

}

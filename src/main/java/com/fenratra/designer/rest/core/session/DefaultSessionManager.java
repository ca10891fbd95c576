/*
 * Keeps one process-wide map from login token to UserSessionInfo: setInfo registers a session,
 * isLogin checks it and evicts expired ones, the update methods change the stored info in place,
 * and removeInfo drops and invalidates it.
 */
package com.fenratra.designer.rest.core.session;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.fenratra.designer.rest.common.session.SessionManager;
import com.fenratra.designer.rest.common.session.UserSessionInfo;

/**
 * In-process session store, keyed by the login token that every caller passes.
 */
public class DefaultSessionManager implements SessionManager {

    private static final DefaultSessionManager _instance = new DefaultSessionManager();

    /**
     * ConcurrentHashMap lets request threads read and write sessions without locking; it rejects
     * null keys, hence the null guard in getInfo.
     */
    private final Map<String, UserSessionInfo> _sessions = new ConcurrentHashMap<>();

    private DefaultSessionManager() {
    }

    public static DefaultSessionManager getInstance() {
        return _instance;
    }

    @Override
    public boolean isLogin(String id) {
        UserSessionInfo info = getInfo(id);
        if (info == null) return false;
        if (info.getSessionObject().isValid()) return true;
        // An expired session is dropped at the first look.
        removeInfo(id);
        return false;
    }

    @Override
    public UserSessionInfo getInfo(String id) {
        return id == null ? null : _sessions.get(id);
    }

    @Override
    public void updateLastAccess(String id) {
        UserSessionInfo info = _sessions.get(id);
        // An unknown id is ignored rather than creating a session.
        if (info != null) info.getSessionObject().updateLastAccessTime();
    }

    @Override
    public void setInfo(String id, UserSessionInfo info) {
        // A second setInfo with the same id replaces the earlier session without invalidating it.
        _sessions.put(id, info);
    }

    @Override
    public String getFlowSessionId(String id) {
        UserSessionInfo info = _sessions.get(id);
        return info == null ? null : info.getFlowSessionId();
    }

    @Override
    public void updateFlowSessionId(String id, String flowSessionId) {
        UserSessionInfo info = _sessions.get(id);
        if (info != null) info.setFlowSessionId(flowSessionId);
    }

    @Override
    public UserSessionInfo removeInfo(String id) {
        UserSessionInfo info = _sessions.remove(id);
        // Invalidated after removal, so a session object still held elsewhere also stops being
        // valid.
        if (info != null) info.getSessionObject().invalidate();
        return info;
    }
}

/*
 * Authenticates a user against the AAC client and registers a new session for them in the
 * SessionManager. The public login normalises the user name, authenticates, and creates the
 * session, raising 3002 when no user comes back. logout removes the session under the same key
 * that createSession registered.
 */
package com.fenratra.designer.rest.auth.service;

import com.fenratra.designer.rest.auth.dto.LoginRequest;
import com.fenratra.designer.rest.common.exception.RestException;
import com.fenratra.designer.rest.common.service.AbstractService;
import com.fenratra.designer.rest.common.session.SessionManager;
import com.fenratra.designer.rest.common.session.SessionObject;
import com.fenratra.designer.rest.common.session.UserSessionInfo;
import com.infoteria.fenratra.communication.client.FenratraClientCommunicationException;
import com.infoteria.fenratra.communication.client.FenratraClientException;
import com.infoteria.fenratra.log.Logger;
import com.infoteria.fenratra.security.aac.AACRestClient;
import com.infoteria.fenratra.security.aac.InvalidPasswordException;
import com.infoteria.fenratra.security.aac.Password;
import com.infoteria.fenratra.security.aac.User;
import com.infoteria.fenratra.util.uuid.UUID;

public class AuthService extends AbstractService {

    private final AACRestClient aacClient;
    private final SessionManager sessionManager;

    /**
     * Used when the request's timeout is zero or negative; createSession converts it from minutes
     * to milliseconds.
     */
    private final int defaultTimeoutMinutes;  // 세션 만료 시간 (default)

    public AuthService(Logger logger, AACRestClient aacClient, SessionManager sessionManager, int defaultTimeoutMinutes) {
        super(logger);
        this.aacClient = aacClient;
        this.sessionManager = sessionManager;
        this.defaultTimeoutMinutes = defaultTimeoutMinutes;
    }

    /**
     * 사용자 로그인 요청 처리
     *
     * @param request 로그인 요청
     * @return 로그인 성공 시 SessionObject
     * @throws RestException 로그인 실패 시
     */
    public SessionObject login(LoginRequest request) throws RestException {
        /* username은 항상 '/'로 시작하도록 한다 */
        if (!request.getUserName().startsWith("/"))
            request.setUserName("/" + request.getUserName());

        // A null session arises only when the AAC client returns no user. Backend and credential
        // errors leave authenticate as RestException and never reach this check.
        SessionObject session = login(request.getUserName(), request.getPassword(), request.getTimeout());

        if (session != null) {
            return session;
        } else {
            throw new RestException(3002);
        }
    }

    /**
     * 내부 로그인 처리
     */
    private SessionObject login(String username, String password, int timeout) throws RestException {
        User user = authenticate(username, password);
        if (user != null) {
            return createSession(user, timeout);
        }
        return null;
    }

    /**
     * 세션 생성
     */
    private SessionObject createSession(User user, int timeout) {
        // A fresh UUID string serves as the session id and is also the SessionManager key that
        // logout later removes.
        String sessionId = new UUID().toString("", true);
        SessionObject sessionObject = new SessionObject(sessionId, user);
        // The timeout is given in minutes, so a request timeout of 30 becomes 30 * 60 * 1000 =
        // 1,800,000 ms. The trailing 1000L makes the final product a long.
        if (timeout > 0) {
            sessionObject.setTimeout(timeout * 60 * 1000L);
        } else {
            sessionObject.setTimeout(defaultTimeoutMinutes * 60 * 1000L);
        }
        // The access time is stamped before registration, so the timeout starts counting from
        // session creation.
        sessionObject.updateLastAccessTime();

        // The session is stored under its id, paired with the user's canonical name; this entry is
        // what logout removes.
        sessionManager.setInfo(sessionId, new UserSessionInfo(user.getCanonicalName(), sessionObject));
        return sessionObject;
    }

    /**
     * 사용자 인증
     */
    private User authenticate(String username, String pass) throws RestException {
        Password pwd = new Password(pass.toCharArray());
        try {
            return aacClient.getUser(username, pwd);
        } catch (FenratraClientCommunicationException e) {
            // A communication failure with the AAC backend maps to 5101 and keeps the cause.
            throw new RestException(5101, e);
        } catch (InvalidPasswordException | FenratraClientException e) {
            // A rejected password or any other client error maps to 2401.
            throw new RestException(2401, e);
        }
    }

    /**
     * 로그아웃 처리
     *
     * @param sessionId 세션 ID
     * @return 로그아웃 성공 여부
     */
    public boolean logout(String sessionId) {
        // Returns true only when an entry existed under that id, so a second logout with the same
        // id returns false.
        return sessionManager.removeInfo(sessionId) != null;
    }

}

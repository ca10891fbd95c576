/*
 * Runs the OAuth authorization-code flow for a stored connection entry. auth validates the
 * request, resolves the target user and the OAuth entry, and returns the provider's authorization
 * URL, whose state carries the request data and a fresh nonce recorded against the login user.
 * callback consumes that nonce, re-resolves the same entry from the decoded state, exchanges the
 * code at the token server and stores the resulting credential in the entry's credential folder.
 * issuedNonces is shared across requests on one service instance, so callback only accepts states
 * issued by auth on that same instance.
 */
package com.fenratra.designer.rest.connection.service;

import com.fenratra.designer.rest.common.data.DataMap;
import com.fenratra.designer.rest.common.exception.RestException;
import com.fenratra.designer.rest.common.http.RequestParams;
import com.fenratra.designer.rest.common.http.ResponseParams;
import com.fenratra.designer.rest.connection.OAuthErrorCode;
import com.fenratra.designer.rest.connection.dto.ConnectionOAuthAuthRequest;
import com.fenratra.designer.rest.connection.manager.ConnectionManagerProvider;
import com.fenratra.designer.rest.connection.oauth.OAuth;
import com.fenratra.designer.rest.connection.oauth.UrlParameter;
import com.fenratra.designer.rest.definition.connection.ConnectionDefinitionManager;
import com.google.api.client.auth.oauth2.AuthorizationCodeRequestUrl;
import com.google.api.client.auth.oauth2.AuthorizationCodeTokenRequest;
import com.google.api.client.auth.oauth2.Credential;
import com.google.api.client.auth.oauth2.TokenResponse;
import com.google.api.client.auth.oauth2.TokenResponseException;
import com.google.api.client.http.GenericUrl;
import com.google.api.client.json.gson.GsonFactory;
import com.infoteria.fenratra.communication.client.FenratraClientCommunicationException;
import com.infoteria.fenratra.communication.client.FenratraClientException;
import com.infoteria.fenratra.connection.ConnectionException;
import com.infoteria.fenratra.connection.ConnectionManager;
import com.infoteria.fenratra.connection.ProxyInfo;
import com.infoteria.fenratra.connection.oauth.OAuthConnectionEntry;
import com.infoteria.fenratra.connection.oauth.OAuthUtil;
import com.infoteria.fenratra.flowengine2.FlowEngine;
import com.infoteria.fenratra.log.Logger;
import com.infoteria.fenratra.security.aac.AACRestClient;
import com.infoteria.fenratra.security.aac.RoleException;
import com.infoteria.fenratra.security.aac.User;
import com.infoteria.fenratra.util.StringUtil;

import java.io.IOException;
import java.util.Arrays;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.HttpServletRequest;

public class ConnectionOAuthService extends AbstractConnectionService {
  /**
   * Filled with the request's scheme, server name and port; the same URL goes into the
   * authorization request and, through the state, into the token request, since OAuth 2.0 requires
   * the two redirect_uri values to match.
   */
  private final static String OAUTH_REDIRECT_URL = "%s://%s:%d/mc/connection/callback";
  private final AACRestClient aacClient;
  // The nonce of each state issued by auth, with the login user it was issued to. A callback is
  // taken once, and only with a nonce that was issued to its own login user.
  private final Map<String, String> issuedNonces = new ConcurrentHashMap<>();

  public ConnectionOAuthService(
      Logger logger,
      ConnectionManagerProvider provider,
      ConnectionDefinitionManager manager,
      AACRestClient aacClient) {
    super(logger, provider, manager);
    this.aacClient = aacClient;
  }

  public DataMap auth(HttpServletRequest httpServletRequest, ConnectionOAuthAuthRequest request, User currentUser) throws RestException {
    checkTypeValid(request.getType());
    // Passing false skips the privilege check, so both SYSTEM and USER owner types pass here; any
    // other value fails with 2001.
    checkOwnerType(request.getOwnerType(), false);

    // Resolves to the login user or to the named user that the AAC client confirms exists.
    User targetUser = getValidUser(currentUser, request.getUserName());

    ConnectionManager connectionManager =
        connectionManagerProvider.getConnectionManager(getOwnerType(request.getOwnerType()), targetUser);

    // Throws RestException 4004 when no entry of that type and name exists in the chosen scope.
    OAuthConnectionEntry entry = (OAuthConnectionEntry) getConnectionEntry(request.getType(), request.getConnectionName(), connectionManager);
    String redirectUrl = getRedirectUrl(httpServletRequest);
    // The entry's scope string is split on single whitespace characters, e.g. "read write" becomes
    // ["read", "write"], and an empty scope sets null instead; the request also asks for a code,
    // offline access, and a consent prompt when the entry demands it.
    AuthorizationCodeRequestUrl codeUrl =
        new AuthorizationCodeRequestUrl(entry.getOAuthAuthorizationServerUrl(), entry.getOAuthClientId());
    // set scope
    codeUrl.setScopes(StringUtil.isEmpty(entry.getOAuthScope()) ? null : Arrays.asList(entry.getOAuthScope().split("\\s")));
    // set response_type to request an authorization code
    codeUrl.setResponseTypes(Arrays.asList("code"));
    // set redirect uri
    codeUrl.setRedirectUri(redirectUrl);
    // request offline access to get refresh token
    codeUrl.set("access_type", "offline");
    // for forcing user acceptance dialog everytime
    if (entry.forceConsentOAuth()) {
      codeUrl.set("prompt", "consent");
    }
    // set state for identifying, with a nonce that the callback must bring back
    String nonce = UUID.randomUUID().toString();
    // Keyed by nonce and valued with the login user, not the target user, because callback
    // compares it against whoever is logged in then.
    issuedNonces.put(nonce, currentUser.getCanonicalName());
    // The state carries the target user's canonical name, owner type, type, connection name and
    // redirect URL, so callback can locate the same entry without server-side storage beyond the
    // nonce.
    codeUrl.setState(OAuth.toState(request.getType(), request.getConnectionName(), request.getOwnerType(), targetUser.getCanonicalName(), redirectUrl, nonce));

    DataMap data = new DataMap();
    data.putString(ResponseParams.AUTHORIZATION_CODE_REQUEST_URL.getKey(), codeUrl.build());
    return data;
  }

  public void callback(String code, UrlParameter parameter, User user) throws RestException {
    // remove makes each nonce single-use; a missing, unknown or already-used nonce yields null,
    // and a nonce issued to another login user fails the equals, so all these cases give 2001 for
    // the state parameter.
    if (parameter.getNonce() == null || !user.getCanonicalName().equals(issuedNonces.remove(parameter.getNonce()))) {
      throw new RestException(2001, RequestParams.STATE.getKey());
    }
    // The state comes back from the client, so type and owner type are checked again exactly as
    // auth did.
    checkTypeValid(parameter.getType());
    checkOwnerType(parameter.getOwnerType(), false);

    User targetUser = getValidUser(user, parameter.getUserName());

    ConnectionManager connectionManager =
        connectionManagerProvider.getConnectionManager(getOwnerType(parameter.getOwnerType()), targetUser);

    OAuthConnectionEntry entry =
        (OAuthConnectionEntry) getConnectionEntry(parameter.getType(), parameter.getConnectionName(), connectionManager);

    // Uses the engine's https proxy settings only when the entry asks for a proxy; null means a
    // direct transport.
    ProxyInfo proxyInfo = entry.useProxyOAuth() ? FlowEngine.getProxyInfo("https") : null;
    AuthorizationCodeTokenRequest tokenRequest = new AuthorizationCodeTokenRequest(
        OAuthUtil.getHttpTransport(proxyInfo),
        new GsonFactory(),
        new GenericUrl(entry.getOAuthTokenServerUrl()),
        code);
    // Client id and secret are sent as request parameters, and the redirect URI is the one auth
    // embedded in the state.
    tokenRequest.setGrantType("authorization_code");
    tokenRequest.setRedirectUri(parameter.getRedirectUrl());
    tokenRequest.set("client_id", entry.getOAuthClientId());
    tokenRequest.set("client_secret", entry.getOAuthClientSecret());

    // TokenResponseException is an IOException subtype, so its catch must stay ahead of the
    // IOException catch.
    try {
      // A non-success response from the token server raises TokenResponseException; a missing
      // refresh token in the response leaves it null on the credential.
      TokenResponse tr = tokenRequest.execute();

      Credential credential = OAuthUtil.createCredential(entry);
      credential.setAccessToken(tr.getAccessToken());
      credential.setRefreshToken(tr.getRefreshToken());

      // Tokens are persisted under the folder the entry reports, which is where later connection
      // use reads them.
      OAuthUtil.storeCredential(credential, entry.getOAuthCredentialsStoreFolder());
    } catch (TokenResponseException e) {
      // Defaults used when the server response carries no parseable error details.
      OAuthErrorCode errorCode = OAuthErrorCode.UNKNOWN;
      String errorJson = "<no details>";
      if (e.getDetails() != null) {
        errorCode = OAuthErrorCode.fromString(e.getDetails().getError());
        try {
          errorJson = e.getDetails().toPrettyString();
        } catch (IOException e1) {
          logger.warn("Could not serialize TokenErrorResponse to string. This should not happen.", e1);
        }
      }
      // Maps the OAuth error to a RestException: invalid_grant gives 2601 without logging,
      // request, scope and grant-type errors give 5301 with a warning, client errors give 5302,
      // and anything else gives 5303.
      switch (errorCode) {
      case INVALID_GRANT:
        throw new RestException(2601, e);
      case INVALID_REQUEST:
      case INVALID_SCOPE:
      case UNSUPPORTED_GRANT_TYPE:
        // Client request error
        logger.warn("Client request error: " + errorJson, e);
        throw new RestException(5301, e);
      case INVALID_CLIENT:
      case UNAUTHORIZED_CLIENT:
        // OAuth client configuration error (not authenticated)
        logger.error("OAuth client configuration error: " + errorJson, e);
        throw new RestException(5302, e);
      case UNKNOWN:
      default:
        logger.error("Unexpected OAuth error: " + errorJson, e);
        throw new RestException(5303, e);
      }
    } catch (ConnectionException e) {
      logger.error("Failed to initialize OAuth flow due to a configuration error.", e);
      throw new RestException(5304, e);
    } catch (IOException e) {
      logger.error("Unexpected OAuth io error: ", e);
      // The IOException is logged above but not attached to the RestException.
      throw new RestException(9004);
    }
  }

  /**
   * Built from what the servlet container reports for this request.
   */
  private String getRedirectUrl(HttpServletRequest request) {
    return String.format(OAUTH_REDIRECT_URL, request.getScheme(), request.getServerName(), request.getServerPort());
  }

  /**
   * An empty name means the login user; otherwise a leading slash is added, e.g. "sales" becomes
   * "/sales", and a case-insensitive match with the login user's canonical name returns that user
   * without calling AAC.
   */
  private User getValidUser(User loginUser, String userName) throws RestException {
    try {
      if (StringUtil.isEmpty(userName)) {
        return loginUser;
      }

      if (!userName.startsWith("/")) {
        userName = "/" + userName;
      }
      if (userName.equalsIgnoreCase(loginUser.getCanonicalName())) {
        return loginUser;
      }

      // An unknown name gives 4002; AAC communication failures give 5101, role failures 3101 with
      // the role name, and other client or argument errors 5102.
      if (!aacClient.existUser(loginUser, userName)) {
        throw new RestException(4002, userName);
      }
      return aacClient.getUser(loginUser, userName);
    } catch (FenratraClientCommunicationException e) {
      throw new RestException(5101, e);
    } catch (RoleException e) {
      throw new RestException(3101, e.getRolename());
    } catch (FenratraClientException | IllegalArgumentException e) {
      throw new RestException(5102, e.getMessage(), e);
    }
  }

}

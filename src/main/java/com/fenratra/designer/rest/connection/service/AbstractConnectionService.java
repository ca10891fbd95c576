package com.fenratra.designer.rest.connection.service;

import com.fenratra.designer.rest.common.exception.RestException;
import com.fenratra.designer.rest.common.http.RequestParams;
import com.fenratra.designer.rest.common.license.LicenseChecker;
import com.fenratra.designer.rest.common.service.AbstractService;
import com.fenratra.designer.rest.connection.ConnectionOwnerType;
import com.fenratra.designer.rest.connection.manager.ConnectionManagerProvider;
import com.fenratra.designer.rest.definition.connection.ConnectionDefinitionManager;
import com.infoteria.fenratra.connection.FenratraInternalConnectionFilter;
import com.infoteria.fenratra.connection.ConnectionEntry;
import com.infoteria.fenratra.connection.ConnectionManager;
import com.infoteria.fenratra.connection.RDBConnectionEntry;
import com.infoteria.fenratra.connection.oauth.OAuthConnectionEntry;
import com.infoteria.fenratra.log.Logger;
import com.infoteria.fenratra.security.aac.User;

import java.io.IOException;

public class AbstractConnectionService extends AbstractService {

  protected final ConnectionDefinitionManager connectionDefinitionManager;
  protected final ConnectionManagerProvider connectionManagerProvider;

  protected AbstractConnectionService(
      Logger logger,
      ConnectionManagerProvider provider,
      ConnectionDefinitionManager manager) {
    super(logger);
    this.connectionManagerProvider = provider;
    this.connectionDefinitionManager = manager;
  }

  protected ConnectionEntry getConnectionEntry(
      String type,
      String connectionName,
      ConnectionManager connectionManager) throws RestException {
    ConnectionEntry entry = connectionManager.getEntry(getConnectionType(type), connectionName);
    if (entry == null) {
      throw new RestException(4004, connectionName);
    }
    return entry;
  }

  protected String getConnectionType(String requestParamType) {
    return connectionDefinitionManager.getConnectionType(requestParamType);
  }

  /**
   * A holder for a {@link ConnectionEntry} together with the {@link ConnectionManager} (scope) it was resolved from.
   */
  protected static final class ResolvedConnection {
    public final ConnectionManager manager;
    public final ConnectionEntry entry;

    ResolvedConnection(ConnectionManager manager, ConnectionEntry entry) {
      this.manager = manager;
      this.entry = entry;
    }
  }

  /**
   * Resolves a connection by name for read purposes.
   * <p>
   * If {@code ownerType} is provided, the search is restricted to that scope.
   * Otherwise, the search follows priority order: USER first, then SYSTEM fallback.
   *
   * @param connectionType the connection type
   * @param connectionName the connection name to search for
   * @param ownerTypeValue optional owner type filter (USER or SYSTEM), null for auto
   * @param user the current user
   * @return the resolved connection with its scope; its entry is null if not found
   * @throws RestException if connection manager cannot be retrieved or the owner type is invalid
   */
  protected ResolvedConnection resolveReadConnection(
      String connectionType, String connectionName, String ownerTypeValue, User user) throws RestException {

    if (ownerTypeValue != null && !ownerTypeValue.isEmpty()) {
      // Explicit ownerType requested: restrict to that scope only
      final ConnectionManager cm = connectionManagerProvider.getConnectionManager(getOwnerType(ownerTypeValue), user);
      return new ResolvedConnection(cm, cm.getEntry(connectionType, connectionName));
    }

    // Priority: USER first, then SYSTEM
    final ConnectionManager userCm = connectionManagerProvider.getConnectionManager(ConnectionOwnerType.USER, user);
    final ConnectionEntry userEntry = userCm.getEntry(connectionType, connectionName);
    if (userEntry != null) {
      return new ResolvedConnection(userCm, userEntry);
    }

    // Fallback to SYSTEM
    final ConnectionManager systemCm = connectionManagerProvider.getConnectionManager(ConnectionOwnerType.SYSTEM, user);
    return new ResolvedConnection(systemCm, systemCm.getEntry(connectionType, connectionName));
  }

  /**
   * Verifies that a resolved connection entry is visible in the current (design-time) context.
   * <p>
   * Some internal connections are filtered:
   * <ul>
   *   <li>{@code warp_metrics}: visible only if user-defined.</li>
   *   <li>{@code fenratra_internal}: visible only if user-defined <b>or</b>
   *       the installed license is above Standard.</li>
   * </ul>
   * For non-RDB connection types, no additional check is applied and the method returns normally.
   *
   * @param entry the resolved connection entry to check
   * @throws RestException if the entry should be hidden in the current context
   */
  protected void verifyDesignTimeConnectionVisible(ConnectionEntry entry) throws RestException {
    if (!(entry instanceof RDBConnectionEntry)) {
      return;
    }
    final String name = entry.getName();

    if ("warp_metrics".equals(name)) {
      if (!entry.isUserDefined()) {
        throw new RestException(4004, name);
      }
    } else if (FenratraInternalConnectionFilter.FENRATRA_INTERNAL.equals(name)) {
      if (!entry.isUserDefined() && !hasLicenseAboveStandard()) {
        throw new RestException(4004, name);
      }
    }
  }

  /**
   * Returns whether the installed license is above Standard.
   */
  protected boolean hasLicenseAboveStandard() {
    return LicenseChecker.hasLicenseAboveStandard();
  }

  protected void processPreSave(ConnectionEntry entry, User targetUser) throws IOException {
    // set the target user's folder to store the connection's credentials.
    if (entry instanceof OAuthConnectionEntry) {
      OAuthConnectionEntry oAuthConnectionEntry = (OAuthConnectionEntry) entry;
      oAuthConnectionEntry.setOAuthCredentialsStoreFolder(targetUser);
    }
  }

  protected void checkOwnerType(String ownerType, boolean doCheckAccessPrivilege) throws RestException {
    switch (ConnectionOwnerType.fromValue(ownerType)) {
    case SYSTEM:
      if (doCheckAccessPrivilege) {
        throw new RestException(3102);
      }
      break;
    case USER:
      break;
    default:
      throw new RestException(2001, RequestParams.OWNER_TYPE.getKey());
    }
  }

  protected void checkTypeValid(String type) throws RestException {
    if (!connectionDefinitionManager.isSupportedType(type)) {
      throw new RestException(2001, type);
    }
  }

  protected ConnectionOwnerType getOwnerType(String ownerType) throws RestException {
    ConnectionOwnerType type = ConnectionOwnerType.fromValue(ownerType);
    if (type == ConnectionOwnerType.UNKNOWN) {
      throw new RestException(2001, RequestParams.OWNER_TYPE.getKey());
    }
    return type;
  }

  protected void checkOwnerType(String ownerType) throws RestException {
    checkOwnerType(ownerType, true);
  }
}

/*
 * Holds one process-wide provider that creates the system and log connection managers in init and
 * builds per-user managers lazily on first request. User managers are cached by canonical user
 * name, so later lookups for a name return the same instance, whose connections live in a
 * _connections folder under the user's home directory. getConnectionManager dispatches on owner
 * type to one of these.
 */
package com.fenratra.designer.rest.connection.manager;

import com.fenratra.designer.rest.common.exception.RestException;
import com.fenratra.designer.rest.connection.ConnectionOwnerType;
import com.fenratra.designer.rest.definition.connection.ConnectionDefinitionManager;
import com.infoteria.fenratra.connection.ConnectionManager;
import com.infoteria.fenratra.connection.SystemConnectionManager;
import com.infoteria.fenratra.flowengine2.log.LogConnectionManager;
import com.infoteria.fenratra.iframework.res.ResourceNotFoundException;
import com.infoteria.fenratra.security.aac.User;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DefaultConnectionManagerProvider implements ConnectionManagerProvider {
  private SystemConnectionManager _systemConnectionManager;
  private LogConnectionManager _logConnectionManager;
  /**
   * Filled only through computeIfAbsent and never cleared, so a user's manager lives as long as
   * the provider.
   */
  private Map<String, DefaultUserConnectionManager> _userConnectionMap = new ConcurrentHashMap<>();

  private DefaultConnectionManagerProvider() {
    // no construction from outside
  }

  /**
   * Holder idiom: the JVM creates INSTANCE once, when getInstance first touches Holder, without
   * explicit locking.
   */
  private static class Holder {
    private static final DefaultConnectionManagerProvider INSTANCE = new DefaultConnectionManagerProvider();
  }

  public static DefaultConnectionManagerProvider getInstance() {
    return Holder.INSTANCE;
  }

  /**
   * Must run before the system or log getters, which otherwise return null; the system manager is
   * built first, and a failure in either ends init with an IllegalStateException.
   */
  @Override
  public void init() {
    try {
      _systemConnectionManager = new DefaultSystemConnectionManager();
      _systemConnectionManager.init();
    } catch (ResourceNotFoundException e) {
      throw new IllegalStateException("Can not initialize DefaultSystemConnectionManager", e);
    }

    try {
      _logConnectionManager = new DefaultLogConnectionManager();
      _logConnectionManager.init();
    } catch (ResourceNotFoundException e) {
      throw new IllegalStateException("Can not initialize DefaultLogConnectionManager", e);
    }
  }

  @Override
  public ConnectionManager getSystemConnectionManager() {
    return _systemConnectionManager;
  }

  @Override
  public LogConnectionManager getLogConnectionManager() {
    return _logConnectionManager;
  }

  /*
   * (non-Javadoc)
   * @see com.fenratra.designer.rest.connection.manager.ConnectionManagerProvider#getUserConnectionManager(com.infoteria.fenratra.security.aac.User)
   */
  @Override
  public ConnectionManager getUserConnectionManager(User user) throws RestException {
    String canonicalName = user.getCanonicalName();
    try {
      // computeIfAbsent runs the builder at most once per name even under concurrent calls; if it
      // throws, nothing is stored and the next request retries.
      return _userConnectionMap.computeIfAbsent(canonicalName, key -> {
        try {
          // Creates the folder when missing and rejects a plain file at that path, so the manager
          // is only built on a directory.
          File userDir = new File(user.getHomeDirectory(), "_connections");
          if (!userDir.exists()) {
            if (!userDir.mkdirs()) {
              throw new IOException("Failed to create user directory: " + userDir.getAbsolutePath());
            }
          } else if (!userDir.isDirectory()) {
            throw new IOException("User directory path exists but is not a directory: " + userDir.getAbsolutePath());
          }
          final DefaultUserConnectionManager cm = new DefaultUserConnectionManager(userDir, ConnectionDefinitionManager.getInstance().getConnectionFactory());
          cm.init();
          return cm;
        } catch (ResourceNotFoundException e) {
          // The mapping function cannot throw checked exceptions, so both failures are wrapped in
          // a private unchecked type and unwrapped below into RestException 5000 carrying the
          // original cause.
          throw new UserConnectionManagerInitializationException(e);
        } catch (IOException e) {
          throw new UserConnectionManagerInitializationException(e);
        }
      });
    } catch (UserConnectionManagerInitializationException e) {
      throw new RestException(5000, "Failed to init UserConnectionManager.", e.getCause());
    }
  }

  @Override
  public ConnectionManager getConnectionManager(ConnectionOwnerType ownerType, User targetUser) throws RestException {
    switch (ownerType) {
    case SYSTEM:
      return getSystemConnectionManager();
    case USER: {
      return getUserConnectionManager(targetUser);
    }
    default:
      throw new RestException(2000, "Unexpected ownerType value: " + ownerType);
    }
  }

  private static class UserConnectionManagerInitializationException extends RuntimeException {
    public UserConnectionManagerInitializationException(Throwable cause) {
      super(cause);
    }
  }
}

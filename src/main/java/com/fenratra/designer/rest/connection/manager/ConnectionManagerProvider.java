/*
 * Declares how REST code obtains connection managers: one system-wide, one for logs, and one per
 * user, plus a lookup that picks between system and user by owner type. In the default
 * implementation, the system and log getters return null until init has run.
 */
package com.fenratra.designer.rest.connection.manager;

import com.fenratra.designer.rest.common.exception.RestException;
import com.fenratra.designer.rest.connection.ConnectionOwnerType;
import com.infoteria.fenratra.connection.ConnectionManager;
import com.infoteria.fenratra.flowengine2.log.LogConnectionManager;
import com.infoteria.fenratra.security.aac.User;

public interface ConnectionManagerProvider {

  /**
   * Init ConnectionManager
   */
  public void init();
  
  /**
   * Returns the system connection manager
   *
   * @return the System Connection Manager
   */
  public ConnectionManager getSystemConnectionManager();

  public LogConnectionManager getLogConnectionManager();

  ConnectionManager getUserConnectionManager(User targetUser) throws RestException;

  ConnectionManager getConnectionManager(ConnectionOwnerType ownerType, User targetUser) throws RestException;

}

/*
 * Connection manager for one user's connection folder: the constructor hands the folder, the
 * connection factory and a fixed resource key to the base class, and init loads the connections
 * under the lock shared with the system manager. DefaultConnectionManagerProvider calls init right
 * after construction, before caching the instance.
 */
package com.fenratra.designer.rest.connection.manager;

import com.infoteria.fenratra.connection.ConnectionFactory;
import com.infoteria.fenratra.connection.ConnectionManager;
import com.infoteria.fenratra.iframework.res.ResourceNotFoundException;

import java.io.File;

public class DefaultUserConnectionManager extends ConnectionManager {
  private static final Object _mutex = DefaultSystemConnectionManager._mutex;

  /**
   * Constructor
   *
   * @param sourceDir
   * @param connectionFactory
   * @throws ResourceNotFoundException
   */
  public DefaultUserConnectionManager(File sourceDir, ConnectionFactory connectionFactory) throws ResourceNotFoundException {
    super(sourceDir, connectionFactory, "FLOW_CONF_CONNECTIONS_ASCONNECTION_XCONF");
  }

  public void init() throws ResourceNotFoundException {
    super.initializeConnections(_mutex);
  }

  public void init(int poolLifeTime, int poolSize, int poolObserve) throws ResourceNotFoundException {
    this.init();
  }

}

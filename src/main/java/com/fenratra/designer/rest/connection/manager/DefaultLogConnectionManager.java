/*
 * Log connection manager whose init loads its connections through the inherited
 * initializeConnections, passing DefaultSystemConnectionManager._mutex, the same lock object the
 * system and user managers pass.
 */
package com.fenratra.designer.rest.connection.manager;

import com.infoteria.fenratra.flowengine2.log.LogConnectionManager;
import com.infoteria.fenratra.iframework.res.ResourceNotFoundException;

/**
 * The Log Connection Manager
 */
public class DefaultLogConnectionManager extends LogConnectionManager {
  private static final Object _mutex = DefaultSystemConnectionManager._mutex;

  /**
   * Constructor
   */
  public DefaultLogConnectionManager() throws ResourceNotFoundException {
    super();
  }

  @Override
  public void init() throws ResourceNotFoundException {
    super.initializeConnections(_mutex);
  }
  
  public void init(int poolLifeTime, int poolSize, int poolObserve) throws ResourceNotFoundException {
    this.init();
  }

}

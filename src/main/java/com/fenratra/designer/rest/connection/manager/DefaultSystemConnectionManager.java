/*
 * System connection manager whose init loads connections through the inherited
 * initializeConnections. It owns the static _mutex object that the log and user managers also
 * pass, so all three hand one shared lock to that method.
 */
package com.fenratra.designer.rest.connection.manager;

import com.infoteria.fenratra.connection.SystemConnectionManager;
import com.infoteria.fenratra.iframework.res.ResourceNotFoundException;

/**
 * The System Connection Manager
 */
public class DefaultSystemConnectionManager extends SystemConnectionManager {
  public static final Object _mutex = new Object();

  /**
   * Constructor
   */
  public DefaultSystemConnectionManager() throws ResourceNotFoundException {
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

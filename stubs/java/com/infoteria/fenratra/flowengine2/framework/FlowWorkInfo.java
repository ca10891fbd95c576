// Stand-in for the host's flow engine: one queued flow run (trigger area's members).
package com.infoteria.fenratra.flowengine2.framework;

import com.infoteria.fenratra.flowengine2.interfaces.FlowRequest;

public class FlowWorkInfo {
  private final FlowRequest request;
  private boolean suspended = true;
  private boolean cleanResultOnFinish;

  public FlowWorkInfo(FlowRequest request) {
    this.request = request;
  }

  public FlowRequest getRequest() {
    return request;
  }

  public boolean isSuspended() {
    return suspended;
  }

  public void setSuspended(boolean suspended) {
    this.suspended = suspended;
  }

  public void setCleanResultOnFinish(boolean cleanResultOnFinish) {
    this.cleanResultOnFinish = cleanResultOnFinish;
  }
}

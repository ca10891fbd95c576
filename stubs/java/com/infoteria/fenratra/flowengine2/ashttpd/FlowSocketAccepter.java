// Stand-in for the host's plain-HTTP flow accepter: the stand-in host serves plain HTTP.
package com.infoteria.fenratra.flowengine2.ashttpd;

public final class FlowSocketAccepter {
  private static volatile ProtocolInfo info = new ProtocolInfo("http", "FlowService-HTTPD");

  private FlowSocketAccepter() {
  }

  public static ProtocolInfo getProtocolInfo() {
    return info;
  }

  public static void setProtocolInfo(ProtocolInfo protocolInfo) {
    info = protocolInfo;
  }
}

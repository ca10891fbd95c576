// Stand-in for the host's HTTPS flow accepters, by key; the stand-in host registers none.
package com.infoteria.fenratra.flowengine2.ashttpd;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class SSLAccepter {
  private static final Map<String, ProtocolInfo> ACCEPTERS = new ConcurrentHashMap<>();

  private SSLAccepter() {
  }

  public static ProtocolInfo getProtocolInfo(String key) {
    return ACCEPTERS.get(key);
  }

  public static void register(String key, ProtocolInfo info) {
    ACCEPTERS.put(key, info);
  }
}

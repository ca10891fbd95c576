// Stand-in for the host's HTTP accepters: a protocol a flow service listens on.
package com.infoteria.fenratra.flowengine2.ashttpd;

public record ProtocolInfo(String scheme, String processName) {
}

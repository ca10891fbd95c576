// Stand-in for the host's flow engine (members used by version control only; other areas add theirs).
package com.infoteria.fenratra.flowengine2;

import com.infoteria.fenratra.connection.ProxyInfo;

public class FlowEngine {
    /** The proxy for "http" or "https", from the JVM's standard proxy properties (e.g. https.proxyHost). */
    public static ProxyInfo getProxyInfo(String protocol) {
        return new ProxyInfo(System.getProperty(protocol + ".proxyHost"), Integer.getInteger(protocol + ".proxyPort", -1),
                System.getProperty(protocol + ".proxyUser"), System.getProperty(protocol + ".proxyPassword"));
    }
}

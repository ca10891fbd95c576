// Stand-in for the host's proxy settings.
package com.infoteria.fenratra.connection;

public class ProxyInfo {
    private final String host, userName, password;
    private final int port;

    public ProxyInfo(String host, int port, String userName, String password) {
        this.host = host;
        this.port = port;
        this.userName = userName;
        this.password = password;
    }
    public String getHost() { return host; }
    public int getPort() { return port; }
    public String getUserName() { return userName; }
    public String getPassword() { return password; }
}

// Stand-in for the host's password cipher: the stand-in host keeps passwords as plain text, so they come back unchanged.
package com.infoteria.fenratra.flowengine2.vc;

public final class PasswordUtil {
    private PasswordUtil() {}
    public static String decrypt(String stored) { return stored; }
}

// Stand-in for the host's engine-side sign-in helper.
package com.infoteria.fenratra.flowengine2.aac;

import com.infoteria.fenratra.security.aac.User;

public final class AACUtil {
    private AACUtil() {
    }

    public static String getCanonicalName(User user) {
        return user.getCanonicalName();
    }
}

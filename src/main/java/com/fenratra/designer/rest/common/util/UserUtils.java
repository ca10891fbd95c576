package com.fenratra.designer.rest.common.util;

import com.infoteria.fenratra.util.StringUtil;

public final class UserUtils {

    private UserUtils() {
    }

    /**
     * The user name with a leading "/"; null and "" are returned as they are.
     */
    public static String normalizeUserName(String userName) {
        if (StringUtil.isEmpty(userName) || userName.startsWith("/")) return userName;
        return "/" + userName;
    }
}

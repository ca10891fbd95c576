/*
 * Helpers for building URL text: an ASCII test and percent-encoding with %20 for spaces.
 */
package com.fenratra.designer.rest.common.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public final class UrlUtils {

    private UrlUtils() {
    }

    public static boolean isUSAscii(String s) {
        // Null gives false and "" gives true, since allMatch holds on an empty stream.
        return s != null && s.chars().allMatch(c -> c < 0x80);
    }

    /**
     * The text URL-encoded in the given charset, with spaces as %20.
     */
    public static String encodeSafe(String s, String encoding) throws UnsupportedEncodingException {
        // URLEncoder has already turned a literal "+" into %2B, so only spaces change: "a b+c"
        // becomes "a+b%2Bc", then "a%20b%2Bc".
        return URLEncoder.encode(s, encoding).replace("+", "%20");
    }
}

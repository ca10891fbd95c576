/*
 * Compiles an API URL template containing {placeholder} segments into an anchored regex. It
 * records placeholder names in the order they appear so they line up with capture groups, and
 * scores the template by its literal text so the router tries more specific routes first.
 */
package com.fenratra.designer.rest.core.routing;

import com.fenratra.designer.rest.common.http.HttpMethod;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Route {
    final HttpMethod httpMethod;
    final Pattern pattern;
    final List<String> paramNames = new ArrayList<>();
    final ControllerInfo controllerInfo;
    final String apiUrl;

    Route(HttpMethod httpMethod, String apiUrl, ControllerInfo controllerInfo) {
        this.httpMethod = httpMethod;
        this.controllerInfo = controllerInfo;
        this.apiUrl = apiUrl;

        // Names are gathered left to right, the same order in which buildPattern emits one capture
        // group per placeholder.
        Pattern p = Pattern.compile("\\{([^}]+)\\}");
        Matcher m = p.matcher(apiUrl);
        while (m.find()) {
            paramNames.add(m.group(1));
        }

        pattern = buildPattern(apiUrl);
    }

    /**
     * For example, /users/{id}/items scores 13 (the length of /users//items) against 7 for
     * /users/{id}.
     */
    int getSpecificity() {
        // More specific: longer non-variable portion
        return apiUrl.replaceAll("\\{[^}]+\\}", "").length();
    }

    /**
     * Literal text is quoted so characters like a dot are not regex syntax. Ordinary placeholders
     * match a single path segment, while {name} may span slashes: greedily at the template's end
     * and lazily elsewhere. For example, /files/{name} matches /files/a/b.txt with name a/b.txt.
     */
    private Pattern buildPattern(String apiUrl) {
        StringBuilder regex = new StringBuilder();
        Pattern paramPattern = Pattern.compile("(\\{[^}]+\\})");
        Matcher paramMatcher = paramPattern.matcher(apiUrl);
        int lastIndex = 0;

        while (paramMatcher.find()) {
            regex.append(Pattern.quote(apiUrl.substring(lastIndex, paramMatcher.start())));
            String param = paramMatcher.group(1);
            if ("{name}".equals(param)) {
                if (paramMatcher.end() == apiUrl.length()) {
                    regex.append("(.+)"); // Greedy match for trailing {name}
                } else {
                    regex.append("(.+?)"); // Non-greedy match for {name} in the middle
                }
            } else {
                regex.append("([^/]+)"); // Default param pattern
            }
            lastIndex = paramMatcher.end();
        }

        if (lastIndex < apiUrl.length()) {
            regex.append(Pattern.quote(apiUrl.substring(lastIndex)));
        }

        return Pattern.compile("^" + regex.toString() + "$");
    }

}

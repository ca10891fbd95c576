// Stand-in for the host's inline Velocity helper: parses template text with the Velocity engine.
package com.infoteria.fenratra.flowengine2.util.velocity;

import java.io.StringReader;
import java.util.Properties;

import org.apache.velocity.Template;
import org.apache.velocity.runtime.RuntimeInstance;

public final class InlineVelocity {

    private static RuntimeInstance runtime;

    private InlineVelocity() {
    }

    private static synchronized RuntimeInstance runtime() {
        if (runtime == null) {
            RuntimeInstance rs = new RuntimeInstance();
            Properties p = new Properties();
            p.setProperty("resource.default_encoding", "UTF-8");
            rs.init(p);
            runtime = rs;
        }
        return runtime;
    }

    /** Parses {@code text} into a ready-to-merge template. */
    public static Template getTemplate(String text) throws Exception {
        RuntimeInstance rs = runtime();
        Template t = new Template();
        t.setName("inline");
        t.setRuntimeServices(rs);
        t.setData(rs.parse(new StringReader(text), t));
        t.initDocument();
        return t;
    }
}

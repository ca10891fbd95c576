// Stand-in for the engine's component: a named component that may answer plug-in calls.
package com.infoteria.fenratra.flowengine2.flow;

import com.infoteria.fenratra.flowengine2.execute.TestContext;
import com.infoteria.fenratra.flowengine2.interfaces.PluginJsonResponse;
import com.infoteria.fenratra.flowengine2.interfaces.PluginRequest;

public class Component {

    /** A component without a plug-in refuses the call. */
    public PluginJsonResponse pluginCallJson(TestContext context, PluginRequest request) throws Exception {
        throw new UnsupportedOperationException("No plug-in: " + request.getComponentName());
    }
}

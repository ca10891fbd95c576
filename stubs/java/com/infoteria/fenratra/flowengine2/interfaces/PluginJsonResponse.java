// Stand-in for the engine's JSON plug-in answer: the data Gson writes out.
package com.infoteria.fenratra.flowengine2.interfaces;

public class PluginJsonResponse {

    private final Object data;

    public PluginJsonResponse(Object data) {
        this.data = data;
    }

    public Object getData() {
        return data;
    }
}

// Stand-in for the host's flow summary (name and whether it compiled).
package com.infoteria.fenratra.flowengine2.flow;

public class FlowInfoEx {
    private final String name;
    private final boolean compiled;

    public FlowInfoEx(String name, boolean compiled) {
        this.name = name;
        this.compiled = compiled;
    }

    public String getName() {
        return name;
    }

    public boolean isCompiled() {
        return compiled;
    }
}

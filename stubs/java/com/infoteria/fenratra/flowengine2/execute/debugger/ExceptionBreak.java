// Stand-in for the host's "break when a component fails" setting.
package com.infoteria.fenratra.flowengine2.execute.debugger;

public class ExceptionBreak extends BreakInfo {
    private final boolean enabled;

    public ExceptionBreak(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}

// Stand-in for the host's debugger break condition (breakpoint or break on exception).
package com.infoteria.fenratra.flowengine2.execute.debugger;

public abstract class BreakInfo {
}

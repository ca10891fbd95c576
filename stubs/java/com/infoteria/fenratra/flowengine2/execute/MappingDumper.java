// Stand-in for the host's mapper trace handle (the stand-in engine records no mapper traces).
package com.infoteria.fenratra.flowengine2.execute;

public interface MappingDumper {
}

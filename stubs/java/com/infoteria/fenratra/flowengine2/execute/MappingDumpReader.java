// Stand-in for the host's mapper trace reader (the stand-in engine records no mapper traces).
package com.infoteria.fenratra.flowengine2.execute;

import java.io.IOException;

public abstract class MappingDumpReader {
    public static MappingDumpReader getInstance(MappingDumper dumper) {
        return null;
    }

    public abstract MappingResult read() throws IOException;
}

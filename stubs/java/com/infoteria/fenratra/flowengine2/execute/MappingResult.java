// Stand-in for the host's mapper trace.
package com.infoteria.fenratra.flowengine2.execute;

public interface MappingResult {
    int size();

    MappingResultRecord get(int index);

    Exception getException();

    String getLogMessage();
}

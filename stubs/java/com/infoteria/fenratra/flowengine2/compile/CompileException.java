// Stand-in for the host's compile error: the project document cannot be compiled at all.
package com.infoteria.fenratra.flowengine2.compile;

import com.infoteria.fenratra.flowengine2.EngineException;

public class CompileException extends EngineException {
    public CompileException(String message) {
        super(2001, message);
    }
}

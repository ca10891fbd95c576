// Stand-in for the host's stream error.
package com.infoteria.fenratra.flowlibrary2.stream;

public class StreamException extends Exception {
    public StreamException(String message) {
        super(message);
    }

    public StreamException(String message, Throwable cause) {
        super(message, cause);
    }
}

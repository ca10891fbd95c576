// Stand-in for the host's value conversion error.
package com.infoteria.fenratra.value;

public class ValueConvertException extends Exception {
    public ValueConvertException(String message) {
        super(message);
    }
}

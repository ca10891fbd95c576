// Stand-in for the host's value library: a text that does not convert to the type.
package com.infoteria.fenratra.value;

public class ValueConvertException extends Exception {
  public ValueConvertException(String message) {
    super(message);
  }
}

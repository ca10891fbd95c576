// Stand-in for the host's byte-buffer stream.
package com.infoteria.ipex.stream;

import java.io.ByteArrayOutputStream;

public class OutputStreamByByte extends ByteArrayOutputStream {
  public byte[] getBuffer() {
    return toByteArray();
  }

  @Override
  public void close() {
  }
}

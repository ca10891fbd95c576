/*
 * Log engine whose reader is chosen per instance: a ReverseLogReader when reading in reverse, a
 * plain LogReader otherwise. For console-format logs a ConsoleLogItemBuilder is attached to either
 * reader, so each item is parsed with the console builder.
 */
package com.fenratra.designer.rest.monitoring.service;

import com.infoteria.fenratra.log.parser.ConsoleLogItemBuilder;
import com.infoteria.fenratra.log.parser.LogEngine;
import com.infoteria.fenratra.log.parser.LogReader;
import com.infoteria.fenratra.log.parser.ReverseLogReader;

import java.io.File;
import java.io.IOException;

public class ConfigurableLogEngine extends LogEngine {
  private boolean _isReverse;
  private boolean _isConsole;

  public ConfigurableLogEngine(File f, String encoding, boolean isReverse, boolean isConsole)
      throws IOException {
    super(f, encoding);
    this._isReverse = isReverse;
    this._isConsole = isConsole;
  }

  @Override
  protected LogReader createLogReader(File f, String encoding) throws IOException {
    // The two flags are independent, so any of the four combinations of reader direction and item
    // builder can be produced.
    LogReader reader = _isReverse ? new ReverseLogReader(f, encoding) : new LogReader(f, encoding);
    if (_isConsole) {
      reader.setLogItemBuilder(new ConsoleLogItemBuilder());
    }
    return reader;
  }
}

package com.infoteria.fenratra.iframework.configuration;

import java.io.File;
import java.io.IOException;

import org.xml.sax.SAXException;

import com.infoteria.fenratra.iframework.PathManager;

/** Stand-in for the host's log configuration: the system log folder is {@code log/system} under the data folder. */
public class LogConf {

	private static final String SYSTEM_LOG_PATH = "log" + File.separator + "system";

	public LogConf() throws SAXException, IOException {
	}

	/** The system log folder; relative to the data folder. */
	public String getSystemLogPath() {
		return new File(PathManager.getDataDirPath(), SYSTEM_LOG_PATH).getPath();
	}
}

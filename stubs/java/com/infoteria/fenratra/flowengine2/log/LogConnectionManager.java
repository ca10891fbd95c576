package com.infoteria.fenratra.flowengine2.log;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.infoteria.fenratra.iframework.res.ResourceManager;
import com.infoteria.fenratra.iframework.res.ResourceNotFoundException;
import com.infoteria.fenratra.logsetting.LogSettingEntry;

/**
 * The engine's log settings, read from the host resource {@code FLOW_CONF_LOGSETTINGS_XCONF}:
 * {@code <LogSettings><LogSetting name="system"><Level category="" level="INFO"/>…</LogSetting></LogSettings>}.
 */
public class LogConnectionManager {

	private LogSettingEntry[] _entries = new LogSettingEntry[0];

	public LogConnectionManager() throws ResourceNotFoundException {
	}

	public void init() throws ResourceNotFoundException {
		initializeConnections(this);
	}

	protected void initializeConnections(Object mutex) throws ResourceNotFoundException {
		synchronized (mutex) {
			List<LogSettingEntry> entries = new ArrayList<>();
			try (InputStream in = ResourceManager.getInstance().getResourceStream("FLOW_CONF_LOGSETTINGS_XCONF")) {
				NodeList list = javax.xml.parsers.DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in)
						.getElementsByTagName("LogSetting");
				for (int i = 0; i < list.getLength(); i++) {
					Element e = (Element) list.item(i);
					LogSettingEntry entry = new LogSettingEntry(e.getAttribute("name"));
					NodeList levels = e.getElementsByTagName("Level");
					for (int j = 0; j < levels.getLength(); j++) {
						Element l = (Element) levels.item(j);
						entry.setLevel(l.getAttribute("category"), l.getAttribute("level"));
					}
					entries.add(entry);
				}
			} catch (ResourceNotFoundException e) {
				throw e;
			} catch (Exception e) {
				ResourceNotFoundException r = new ResourceNotFoundException("FLOW_CONF_LOGSETTINGS_XCONF");
				r.initCause(e);
				throw r;
			}
			_entries = entries.toArray(new LogSettingEntry[0]);
		}
	}

	public LogSettingEntry[] getConnectionList() {
		return _entries.clone();
	}
}

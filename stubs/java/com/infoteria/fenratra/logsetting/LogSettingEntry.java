package com.infoteria.fenratra.logsetting;

import java.util.LinkedHashMap;
import java.util.Map;

/** A log setting: its name and the level per category (the key "" is the root level). */
public class LogSettingEntry {
	private final String _name;
	private final Map<String, String> _levels = new LinkedHashMap<>();

	public LogSettingEntry(String name) {
		_name = name;
	}

	public String getName() {
		return _name;
	}

	@SuppressWarnings("rawtypes")
	public Map getLevels() {
		return _levels;
	}

	public void setLevel(String category, String level) {
		_levels.put(category, level);
	}
}

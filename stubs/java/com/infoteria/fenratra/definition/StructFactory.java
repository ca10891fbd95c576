// Stand-in for the host's structure factory: type name -> structure class.
package com.infoteria.fenratra.definition;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StructFactory {
	private final Map<String, Class<? extends Struct>> _types = new ConcurrentHashMap<>();

	public void addMapType(String type, Class<? extends Struct> structClass) {
		_types.put(type, structClass);
	}
}

package com.infoteria.fenratra.definition;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The host's factory of {@link Struct}s by type name: each type maps to a class with a public (String name) constructor. */
public class StructFactory {

	private final Map<String, Class<? extends Struct>> _types = new ConcurrentHashMap<>();

	public void addMapType(String type, Class<? extends Struct> cls) {
		_types.put(type, cls);
	}

	public Class<? extends Struct> getMapType(String type) {
		return _types.get(type);
	}

	/** A new instance of the type's class named {@code name}; IllegalArgumentException for an unknown type. */
	public Struct newInstance(String type, String name) {
		Class<? extends Struct> cls = _types.get(type);
		if (cls == null) throw new IllegalArgumentException("Unknown type: " + type);
		try {
			return cls.getConstructor(String.class).newInstance(name);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("Cannot create " + type, e);
		}
	}
}

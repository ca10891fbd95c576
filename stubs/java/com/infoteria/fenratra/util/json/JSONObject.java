package com.infoteria.fenratra.util.json;

import java.util.LinkedHashMap;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.internal.LazilyParsedNumber;

/**
 * The host's JSON object: values are String, Number, Boolean, JSONObject, JSONArray or {@link #NULL}.
 * Parsing and printing hand on to Gson.
 */
public class JSONObject {

	/** The JSON null value. */
	public static final Object NULL = new Object() {
		@Override
		public String toString() {
			return "null";
		}
	};

	private final Map<String, Object> _map = new LinkedHashMap<>();

	public JSONObject(String text) throws JSONException {
		JsonElement e;
		try {
			e = JsonParser.parseString(text);
		} catch (JsonParseException ex) {
			throw new JSONException(ex.getMessage(), ex);
		}
		if (!e.isJsonObject()) {
			throw new JSONException("A JSON object text must begin with '{'", null);
		}
		e.getAsJsonObject().entrySet().forEach(en -> _map.put(en.getKey(), wrap(en.getValue())));
	}

	private JSONObject(JsonObject o) {
		o.entrySet().forEach(en -> _map.put(en.getKey(), wrap(en.getValue())));
	}

	static Object wrap(JsonElement e) {
		if (e == null || e.isJsonNull()) return NULL;
		if (e.isJsonObject()) return new JSONObject(e.getAsJsonObject());
		if (e.isJsonArray()) return new JSONArray(e.getAsJsonArray());
		JsonPrimitive p = e.getAsJsonPrimitive();
		if (p.isBoolean()) return p.getAsBoolean();
		if (p.isString()) return p.getAsString();
		Number n = p.getAsNumber();
		String s = n.toString();
		if (n instanceof LazilyParsedNumber && s.matches("-?\\d+")) {
			long l = Long.parseLong(s);
			return l == (int) l ? (Object) (int) l : (Object) l;
		}
		return Double.valueOf(s);
	}

	static JsonElement unwrap(Object v) {
		if (v == null || v == NULL) return com.google.gson.JsonNull.INSTANCE;
		if (v instanceof JSONObject o) return o.toJson();
		if (v instanceof JSONArray a) return a.toJson();
		if (v instanceof Boolean b) return new JsonPrimitive(b);
		if (v instanceof Number n) return new JsonPrimitive(n);
		return new JsonPrimitive(v.toString());
	}

	JsonObject toJson() {
		JsonObject o = new JsonObject();
		_map.forEach((k, v) -> o.add(k, unwrap(v)));
		return o;
	}

	/** The keys of the object, or null for an empty one. */
	public static String[] getNames(JSONObject o) {
		return o._map.isEmpty() ? null : o._map.keySet().toArray(new String[0]);
	}

	public int length() {
		return _map.size();
	}

	public Object get(String key) throws JSONException {
		Object v = _map.get(key);
		if (v == null) throw new JSONException("JSONObject[" + key + "] not found.", null);
		return v;
	}

	public Object remove(String key) {
		return _map.remove(key);
	}

	@Override
	public String toString() {
		return toJson().toString();
	}
}

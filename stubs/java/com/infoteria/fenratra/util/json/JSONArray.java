package com.infoteria.fenratra.util.json;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonArray;

/** The host's JSON array; see {@link JSONObject} for the value types. */
public class JSONArray {

	private final List<Object> _list = new ArrayList<>();

	JSONArray(JsonArray a) {
		a.forEach(e -> _list.add(JSONObject.wrap(e)));
	}

	JsonArray toJson() {
		JsonArray a = new JsonArray();
		_list.forEach(v -> a.add(JSONObject.unwrap(v)));
		return a;
	}

	public int length() {
		return _list.size();
	}

	public Object get(int index) throws JSONException {
		if (index < 0 || index >= _list.size()) throw new JSONException("JSONArray[" + index + "] not found.", null);
		return _list.get(index);
	}

	@Override
	public String toString() {
		return toJson().toString();
	}
}

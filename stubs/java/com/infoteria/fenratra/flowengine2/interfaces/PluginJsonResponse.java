// Stand-in for the host engine's JSON plug-in response (data serialised by the caller).
package com.infoteria.fenratra.flowengine2.interfaces;

public class PluginJsonResponse {
	private final Object _data;

	public PluginJsonResponse(Object data) {
		_data = data;
	}

	public Object getData() {
		return _data;
	}
}

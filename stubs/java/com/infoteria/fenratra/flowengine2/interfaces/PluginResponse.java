// Stand-in for the host engine's XML plug-in response.
package com.infoteria.fenratra.flowengine2.interfaces;

import org.w3c.dom.Document;

public class PluginResponse {
	private final Document _document;

	public PluginResponse(Document document) {
		_document = document;
	}

	public Document getDocument() {
		return _document;
	}
}

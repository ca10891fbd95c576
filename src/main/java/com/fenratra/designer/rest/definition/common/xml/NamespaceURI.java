/*
 * Ties each known namespace URI to a constant. Only BUILDER has a prefix ("fb"); the others return
 * null from getPrefix(). fromUri resolves a URI through a map built once from values(), and an
 * unknown URI yields null.
 */
package com.fenratra.designer.rest.definition.common.xml;

import java.util.Arrays;
import java.util.Map;
import java.util.stream.Collectors;

public enum NamespaceURI {

	BUILDER("http://www.infoteria.com/fenratra/flowbuilder","fb"),
	DEFINITION("http://www.infoteria.com/fenratra/flowengine/definition", null),
	FLOW("http://www.infoteria.com/fenratra/flowengine", null),
	MAPPER("http://www.infoteria.com/fenratra/mapper", null),
	PALETTE("http://www.infoteria.com/fenratra/flowengine/palette", null);

	private final String uri;
	private final String prefix;

	NamespaceURI(String uri, String prefix) {
		this.uri = uri;
		this.prefix = prefix;
	}

	public String getUri() {
		return uri;
	}

	public String getPrefix() {
		return prefix;
	}


	/**
	 * Collectors.toMap throws on a duplicate key, so a new constant must use a distinct URI or
	 * class initialization fails.
	 */
	private static final Map<String, NamespaceURI> uriToEnum = Arrays.stream(NamespaceURI.values())
			.collect(Collectors.toMap(NamespaceURI::getUri, e -> e));

	public static NamespaceURI fromUri(String uri) {
		return uriToEnum.get(uri);
	}

}

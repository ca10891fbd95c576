/*
 * Maps XML element tag names to constants; any name with no matching constant resolves to UNKNOWN.
 */
package com.fenratra.designer.rest.definition.log;

import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * XConf(mcsetting.xconf) element
 */
public enum FileItemElementName {
	PORTLET("Portlet"),
	FILE_ITEM("FileItem"),
	FILE("File"),
	UNKNOWN(null);

	private final String tagName;

	/**
	 * UNKNOWN is filtered out because its tag is null; toMap would throw if two constants shared a
	 * tag name.
	 */
	private static final Map<String, FileItemElementName> lookup =
			Stream.of(values())
					.filter( e -> e.tagName != null)
					.collect(Collectors.toMap(e -> e.tagName, Function.identity()));

	FileItemElementName(String tagName) {
		this.tagName = tagName;
	}

	public String getTagName() {
		return tagName;
	}

	/**
	 * An unmatched name, for example "Portlets", yields UNKNOWN instead of null.
	 */
	public static FileItemElementName fromString(String tagName) {
		return lookup.getOrDefault(tagName, UNKNOWN);
	}
}

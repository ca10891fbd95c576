package com.fenratra.designer.rest.definition.connection.parser;

import com.fenratra.designer.rest.common.log.WebDesignerLoggerFactory;
import com.fenratra.designer.rest.common.util.LANG;
import com.fenratra.designer.rest.definition.DefinitionException;
import com.fenratra.designer.rest.definition.connection.model.ConnectionMetadata;
import com.fenratra.designer.rest.definition.connection.util.ConnectionIconCopier;
import com.infoteria.fenratra.flowengine2.jar.FlowJarFile;
import com.infoteria.fenratra.flowengine2.jar.JarManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.jar.JarEntry;

/**
 * Reads the connection metadata of every definition jar, per language, and copies the connection
 * icons. The result is keyed by the connection type ({@link ConnectionMetadata#getName()}), the
 * key under which ConnectionDefinitionManager registers both the factory type and the converter
 * info. A later jar replaces a type's metadata of the same language.
 */
public class ConnectionMetadataLoader {

	private final ConnectionMetadataParser _parser;
	private final JarManager _jarManager;
	private final ConnectionIconCopier _iconCopier;

	public ConnectionMetadataLoader(ConnectionMetadataParser parser, JarManager jarManager, ConnectionIconCopier iconCopier) {
		_parser = parser;
		_jarManager = jarManager;
		_iconCopier = iconCopier;
	}

	public Map<String, Map<LANG, ConnectionMetadata>> loadAll() throws DefinitionException {
		Map<String, Map<LANG, ConnectionMetadata>> result = new LinkedHashMap<>();
		for (File jar : _jarManager.getJarFiles()) {
			try (FlowJarFile flowJarFile = new FlowJarFile(jar)) {
				Set<String> types = new LinkedHashSet<>();
				for (LANG lang : LANG.values()) {
					JarEntry entry = flowJarFile.getConnectionEntry(lang.name());
					if (entry == null) {
						continue;
					}
					try (InputStream in = flowJarFile.getInputStream(entry)) {
						for (ConnectionMetadata metadata : _parser.parse(in)) {
							result.computeIfAbsent(metadata.getName(), k -> new LinkedHashMap<>()).put(lang, metadata);
							types.add(metadata.getName());
						}
					}
				}
				for (String type : types) {
					copyIcons(flowJarFile, type);
				}
			} catch (IOException e) {
				throw new DefinitionException(String.format("Failed to read connection metadata in %s", jar.getName()), 5601, e);
			}
		}
		return result;
	}

	/**
	 * A type without icons in its jar gets the generic ones, which must already be in the image
	 * folder. Missing icons only cost the picture, so a failed copy is logged and loading goes on.
	 */
	private void copyIcons(FlowJarFile flowJarFile, String type) {
		try {
			_iconCopier.copyIcons(flowJarFile, type);
		} catch (IOException e) {
			WebDesignerLoggerFactory.createDefaultLogger().warn("Failed to copy icons of connection " + type, e);
		}
	}
}

package com.fenratra.designer.rest.definition.common.manager;

import com.fenratra.designer.rest.definition.DefinitionException;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Base of the managers that read definitions with a SAX handler.
 */
public abstract class AbstractSaxDefinitionManager {

	/**
	 * Loads the definitions this manager holds.
	 *
	 * @throws DefinitionException if a definition cannot be read
	 */
	public abstract void init() throws DefinitionException;

	/**
	 * Forgets the loaded definitions. Managers that keep nothing to forget need not override it.
	 */
	public void clear() {
	}

	/**
	 * Parses the stream with the handler. The stream is left open for the caller to close.
	 * Namespace-aware, so handlers get local names, while qNames and xmlns attributes are still
	 * reported as written. Any failure, handler runtime errors included, becomes code 5003.
	 */
	protected void loadDefinition(InputStream in, DefaultHandler handler) throws DefinitionException {
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(true);
			factory.setFeature("http://xml.org/sax/features/namespace-prefixes", true);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			factory.newSAXParser().parse(in, handler);
		} catch (ParserConfigurationException | SAXException | IOException | RuntimeException e) {
			throw new DefinitionException("Failed to parse definition : " + e.getMessage(), 5003, e);
		}
	}
}

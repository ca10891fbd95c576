/*
 * Turns one connection metadata XML stream into a list of ConnectionMetadata using a SAX handler.
 * parse creates a fresh Handler per call, so handler state is never shared between streams. The
 * handler opens a ConnectionMetadata at each Connection start tag and adds it to the result at the
 * matching end tag. Nested Property tags are tracked on a stack so that member properties, Include
 * items and Value text attach to the innermost open property. Property objects come from the
 * injected DefaultPropertyFactory, which supplies the default type.
 */
package com.fenratra.designer.rest.definition.connection.parser;

import com.fenratra.designer.rest.definition.DefinitionException;
import com.fenratra.designer.rest.definition.common.model.Include;
import com.fenratra.designer.rest.definition.common.xml.AttributeKey;
import com.fenratra.designer.rest.definition.connection.ConnectionDefineElementName;
import com.fenratra.designer.rest.definition.connection.model.Category;
import com.fenratra.designer.rest.definition.connection.model.ConnectionMetadata;
import com.fenratra.designer.rest.definition.connection.model.Property;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the connection metadata of one language:
 * <pre>
 * &lt;ConnectionDefine&gt;
 *   &lt;Connection name="RDBConnection" displayName="..." class="..." entry="..." requiredLicense="..." needsConvertTimeout="false"&gt;
 *     &lt;Property name="url" type="string" displayName="URL" required="true"&gt;&lt;Value&gt;default&lt;/Value&gt;&lt;/Property&gt;
 *     &lt;Property name="type" type="string"&gt;&lt;ChoiceItem&gt;&lt;Include name="a" displayName="A"/&gt;&lt;/ChoiceItem&gt;&lt;/Property&gt;
 *     &lt;Property name="proxy" type="group"&gt;&lt;Property .../&gt;&lt;/Property&gt;
 *     &lt;Category name="Param" displayName="..."/&gt;
 *   &lt;/Connection&gt;
 * &lt;/ConnectionDefine&gt;
 * </pre>
 * Other elements (the root, PropertyListener) are ignored.
 */
public class ConnectionMetadataParser {

	/**
	 * Compared directly against qName and handled before the enum lookup, so Connection never
	 * reaches the switch.
	 */
	private static final String CONNECTION = "Connection";

	private final DefaultPropertyFactory _propertyFactory;

	public ConnectionMetadataParser(DefaultPropertyFactory propertyFactory) {
		_propertyFactory = propertyFactory;
	}

	public List<ConnectionMetadata> parse(InputStream in) throws DefinitionException {
		Handler handler = new Handler();
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// Stops the parser from loading an external DTD named by a DOCTYPE; a parser that does
			// not know this feature throws here, and that surfaces as DefinitionException.
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			factory.newSAXParser().parse(in, handler);
		} catch (ParserConfigurationException | SAXException | IOException | RuntimeException e) {
			throw new DefinitionException("Failed to parse connection metadata : " + e.getMessage(), 5003, e);
		}
		// Holds one entry per closed Connection element, in document order; a document without
		// Connection elements yields an empty list.
		return handler._result;
	}

	private class Handler extends DefaultHandler {
		private final List<ConnectionMetadata> _result = new ArrayList<>();
		/**
		 * Stack of open Property elements whose top is the innermost one, the target of nested
		 * Property, Include and Value.
		 */
		private final Deque<Property> _properties = new ArrayDeque<>();
		/**
		 * Reset at every start tag, so at a Value end tag it holds only the text read since the
		 * last start tag.
		 */
		private final StringBuilder _text = new StringBuilder();
		/**
		 * Null outside a Connection, which makes startElement ignore Property, Include and
		 * Category found there.
		 */
		private ConnectionMetadata _current;

		@Override
		public void startElement(String uri, String localName, String qName, Attributes attributes) {
			_text.setLength(0);
			if (CONNECTION.equals(qName)) {
				_current = new ConnectionMetadata();
				_current.setName(attributes.getValue(AttributeKey.NAME.getKey()));
				String displayName = attributes.getValue(AttributeKey.DISPLAY_NAME.getKey());
				// A missing displayName falls back to the name, so name="RDBConnection" alone
				// gives the display name "RDBConnection".
				_current.setDisplayName(displayName != null ? displayName : _current.getName());
				_current.setClassName(attributes.getValue(AttributeKey.CLASS.getKey()));
				_current.setEntry(attributes.getValue(AttributeKey.ENTRY.getKey()));
				_current.setRequiredLicense(attributes.getValue(AttributeKey.REQUIRED_LICENSE.getKey()));
				// parseBoolean gives false for a missing attribute or anything other than a
				// case-insensitive "true".
				_current.setNeedsConvertTimeout(Boolean.parseBoolean(attributes.getValue(AttributeKey.NEEDS_CONVERT_TIMEOUT.getKey())));
				return;
			}
			ConnectionDefineElementName name = elementName(qName);
			if (_current == null || name == null) {
				return;
			}
			switch (name) {
				case PROPERTY -> {
					Property property = _propertyFactory.createProperty(
							attributes.getValue(AttributeKey.NAME.getKey()), attributes.getValue(AttributeKey.TYPE.getKey()));
					property.setDisplayName(attributes.getValue(AttributeKey.DISPLAY_NAME.getKey()));
					property.setRequired(Boolean.parseBoolean(attributes.getValue(AttributeKey.REQUIRED.getKey())));
					// An empty stack means a top-level property of the connection; otherwise the
					// new property becomes a member of the enclosing group property.
					if (_properties.isEmpty()) {
						_current.addProperty(property);
					} else {
						_properties.peek().addProperty(property);
					}
					// Pushed so that nested Property, Include and Value reach this property until
					// its end tag pops it.
					_properties.push(property);
				}
				case INCLUDE -> {
					// An Include outside any Property has no owner and is skipped.
					if (!_properties.isEmpty()) {
						Include include = new Include();
						include.setName(attributes.getValue(AttributeKey.NAME.getKey()));
						include.setDisplayName(attributes.getValue(AttributeKey.DISPLAY_NAME.getKey()));
						// Only the exact string "true" sets the flag here, so "TRUE" gives false,
						// unlike the parseBoolean checks above.
						include.setDefault("true".equals(attributes.getValue(AttributeKey.DEFAULT.getKey())));
						_properties.peek().addInclude(include);
					}
				}
				case CATEGORY -> {
					Category category = new Category();
					category.setName(attributes.getValue(AttributeKey.NAME.getKey()));
					category.setDisplayName(attributes.getValue(AttributeKey.DISPLAY_NAME.getKey()));
					_current.addCategory(category);
				}
				default -> {
					// ChoiceItem and Value only wrap; PropertyListener is not used here.
				}
			}
		}

		@Override
		public void characters(char[] ch, int start, int length) {
			_text.append(ch, start, length);
		}

		@Override
		public void endElement(String uri, String localName, String qName) {
			if (CONNECTION.equals(qName)) {
				if (_current != null) {
					_result.add(_current);
				}
				// Clearing the stack keeps an unclosed Property from receiving children of the
				// next Connection.
				_current = null;
				_properties.clear();
				return;
			}
			ConnectionDefineElementName name = elementName(qName);
			// The buffered text becomes the property's default, e.g. <Value>default</Value> sets
			// the value "default".
			if (name == ConnectionDefineElementName.VALUE && !_properties.isEmpty()) {
				_properties.peek().setValue(_text.toString());
			} else if (name == ConnectionDefineElementName.PROPERTY && !_properties.isEmpty()) {
				_properties.pop();
			}
		}

		private ConnectionDefineElementName elementName(String qName) {
			// Linear scan over the enum for each element; unknown tags give null, which both
			// startElement and endElement skip.
			return Arrays.stream(ConnectionDefineElementName.values())
					.filter(n -> n.getTagName().equals(qName)).findFirst().orElse(null);
		}
	}
}

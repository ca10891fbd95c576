package com.infoteria.fenratra.util.xml;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.DocumentType;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/** The host's DOM helpers, on the JDK's namespace-aware parser and transformer. */
public class DOMUtil {

	private final DocumentBuilder _builder;

	private DOMUtil(DocumentBuilder builder) {
		_builder = builder;
	}

	public static DOMUtil newInstance() {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setNamespaceAware(true);
		try {
			return new DOMUtil(f.newDocumentBuilder());
		} catch (ParserConfigurationException e) {
			throw new IllegalStateException(e);
		}
	}

	public Document parse(InputStream is) throws IOException, ProcessorException {
		return parse(new InputSource(is));
	}

	public Document parse(Reader r) throws IOException, ProcessorException {
		return parse(new InputSource(r));
	}

	public Document parse(File f) throws IOException, ProcessorException {
		return parse(new InputSource(f.toURI().toString()));
	}

	private Document parse(InputSource src) throws IOException, ProcessorException {
		try {
			return _builder.parse(src);
		} catch (SAXException e) {
			throw new ProcessorException(e);
		}
	}

	public Document createDocument(String nsUri, String qName, DocumentType doctype) {
		return _builder.getDOMImplementation().createDocument(nsUri, qName, doctype);
	}

	public static boolean isQName(Node node, String nsUri, String localName) {
		if (node == null || node.getNodeType() != Node.ELEMENT_NODE) return false;
		String name = node.getLocalName() != null ? node.getLocalName() : node.getNodeName();
		String ns = node.getNamespaceURI();
		return localName.equals(name) && (nsUri == null || nsUri.isEmpty() ? ns == null || ns.isEmpty() : nsUri.equals(ns));
	}

	/** Replaces the element's content with one text node. */
	public static void setChildText(Element el, String text) {
		while (el.getFirstChild() != null) el.removeChild(el.getFirstChild());
		if (text != null) el.appendChild(el.getOwnerDocument().createTextNode(text));
	}

	/** The first child element with the given (local) name, or null. */
	public static Element getChild(Element el, String name) {
		for (Node n = el.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element c && (name.equals(c.getLocalName()) || name.equals(c.getNodeName()))) return c;
		}
		return null;
	}

	/** The text directly under the element. */
	public static String getChildText(Element el) {
		StringBuilder sb = new StringBuilder();
		for (Node n = el.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Text t) sb.append(t.getData());
		}
		return sb.toString();
	}

	/** Drops the text nodes that hold only white space between elements. */
	public static void normalizeWhitespace(Document doc) {
		doc.normalizeDocument();
		strip(doc.getDocumentElement());
	}

	private static void strip(Node node) {
		if (node == null) return;
		NodeList children = node.getChildNodes();
		boolean hasElement = false;
		for (int i = 0; i < children.getLength(); i++) {
			if (children.item(i).getNodeType() == Node.ELEMENT_NODE) hasElement = true;
		}
		for (int i = children.getLength() - 1; i >= 0; i--) {
			Node c = children.item(i);
			if (hasElement && c.getNodeType() == Node.TEXT_NODE && c.getNodeValue().isBlank()) {
				node.removeChild(c);
			} else if (c.getNodeType() == Node.ELEMENT_NODE) {
				strip(c);
			}
		}
	}

	public static void saveToFile(Document doc, File file, boolean pretty) throws IOException {
		try {
			newTransformer(pretty).transform(new DOMSource(doc), new StreamResult(file));
		} catch (TransformerException e) {
			throw new IOException(e);
		}
	}

	static Transformer newTransformer(boolean pretty) throws TransformerException {
		Transformer t = TransformerFactory.newInstance().newTransformer();
		t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
		if (pretty) {
			t.setOutputProperty(OutputKeys.INDENT, "yes");
			t.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
		}
		return t;
	}
}

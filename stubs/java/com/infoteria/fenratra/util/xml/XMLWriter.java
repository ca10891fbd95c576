package com.infoteria.fenratra.util.xml;

import java.io.OutputStream;

import javax.xml.transform.TransformerException;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;

/** The host's XML writer: prints a document as UTF-8, indented. */
public class XMLWriter {

	private final OutputStream _out;

	public XMLWriter(OutputStream out) {
		_out = out;
	}

	public void write(Document doc) {
		try {
			DOMUtil.newTransformer(true).transform(new DOMSource(doc), new StreamResult(_out));
		} catch (TransformerException e) {
			throw new IllegalStateException(e);
		}
	}
}

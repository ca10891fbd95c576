/*
 * Serializes a DOM document to a string for the API, mapping transform failures to RestException.
 */
package com.fenratra.designer.rest.common.xml;

import java.io.StringWriter;

import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;

import com.fenratra.designer.rest.common.exception.RestException;

public final class DOMUtil {

    private DOMUtil() {
    }

    /**
     * The document as XML text.
     */
    public static String documentToString(Document doc) throws RestException {
        StringWriter out = new StringWriter();
        try {
            // A transformer with no stylesheet copies the tree unchanged into the StringWriter.
            TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(out));
        } catch (TransformerException e) {
            // The TransformerException is kept as the cause under code 5000, and no partial text
            // is returned.
            throw new RestException(5000, e);
        }
        return out.toString();
    }
}

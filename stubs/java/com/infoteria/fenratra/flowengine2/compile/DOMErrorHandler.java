// Stand-in for the host's compile report: a document <Project name> with Error/Warning, Flow, Component
// and ExecuteOrder elements, filled by the compiler.
package com.infoteria.fenratra.flowengine2.compile;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class DOMErrorHandler {
    private final Document document;

    public DOMErrorHandler(String projectName) {
        try {
            document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        } catch (ParserConfigurationException e) {
            throw new IllegalStateException(e);
        }
        Element root = document.createElement("Project");
        root.setAttribute("name", projectName);
        document.appendChild(root);
    }

    public Document getDocument() {
        return document;
    }

    /** Appends <tag name="..."> to parent (the root when parent is null). */
    public Element add(Element parent, String tag, String name) {
        Element e = document.createElement(tag);
        if (name != null) {
            e.setAttribute("name", name);
        }
        (parent == null ? document.getDocumentElement() : parent).appendChild(e);
        return e;
    }

    public void error(Element parent, String message, String... params) {
        report(parent, "Error", "error", message, params);
    }

    public void warning(Element parent, String message, String... params) {
        report(parent, "Warning", "warning", message, params);
    }

    private void report(Element parent, String tag, String level, String message, String... params) {
        Element e = add(parent, tag, null);
        e.setAttribute("level", level);
        for (int i = 0; i + 1 < params.length; i += 2) {
            e.setAttribute(params[i], params[i + 1]);
        }
        e.setTextContent(message);
    }
}

// Stand-in for the host's OpenAPI support: reads the start component's output stream (format and
// fields) of a flow in a project document (fe:Flow / fe:Component type="Start" / fe:Output / fe:Stream).
package com.infoteria.fenratra.rest.openapi;

import java.util.ArrayList;
import java.util.List;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class FlowStreamExtractor {
  public static final String NS = "http://www.infoteria.com/fenratra/flowengine";

  /** A field of the start stream. */
  public record Field(String name, String type, boolean repeat) {
  }

  /** The start stream: format (null when the flow has none) and fields. */
  public record StreamInfo(String format, List<Field> fields) {
  }

  private FlowStreamExtractor() {
  }

  public static Element findFlowElement(Document doc, String flowName) {
    NodeList flows = doc.getElementsByTagNameNS(NS, "Flow");
    for (int i = 0; i < flows.getLength(); i++) {
      Element flow = (Element) flows.item(i);
      if (flow.getAttribute("name").equals(flowName)) {
        return flow;
      }
    }
    return null;
  }

  public static StreamInfo extractStartStreamInfo(Element flow) {
    List<Field> fields = new ArrayList<>();
    NodeList components = flow == null ? null : flow.getElementsByTagNameNS(NS, "Component");
    for (int i = 0; components != null && i < components.getLength(); i++) {
      Element c = (Element) components.item(i);
      NodeList streams = c.getElementsByTagNameNS(NS, "Stream");
      if ("Start".equalsIgnoreCase(c.getAttribute("type")) && streams.getLength() > 0) {
        Element stream = (Element) streams.item(0);
        NodeList fs = stream.getElementsByTagNameNS(NS, "Field");
        for (int j = 0; j < fs.getLength(); j++) {
          Element f = (Element) fs.item(j);
          fields.add(new Field(f.getAttribute("name"), f.getAttribute("type"), "true".equals(f.getAttribute("repeat"))));
        }
        return new StreamInfo(stream.getAttribute("format"), fields);
      }
    }
    return new StreamInfo(null, fields);
  }
}

// Stand-in for the host's project compiler: one Flow per fe:Flow of the project document; the
// start component is the fe:Component whose type is "Start" (trigger area's members).
package com.infoteria.fenratra.flowengine2.flow;

import com.infoteria.fenratra.flowengine2.EngineException;
import com.infoteria.fenratra.flowlibrary2.component.control.StartComponent;
import com.infoteria.fenratra.security.aac.User;
import com.infoteria.fenratra.value.VariableList;
import java.util.ArrayList;
import java.util.List;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ProjectCompiler {
  public static final String NS = "http://www.infoteria.com/fenratra/flowengine";

  public Project compile(Document doc, User user) throws EngineException {
    Element root = doc.getDocumentElement();
    if (!"Project".equals(root.getLocalName()) || root.getAttribute("name").isEmpty()) {
      throw new EngineException(2003, "not a project document");
    }
    List<Flow> flows = new ArrayList<>();
    NodeList list = root.getElementsByTagNameNS(NS, "Flow");
    for (int i = 0; i < list.getLength(); i++) {
      Element flow = (Element) list.item(i);
      flows.add(new Flow(flow.getAttribute("name"), new StartComponent(new VariableList())));
    }
    ProjectId id = new ProjectId(user.getCanonicalName(), root.getAttribute("name"), root.getAttribute("filename"));
    return new Project(id, flows, doc);
  }

  public boolean isConverted() {
    return false;
  }

  public Document getConvertedDocument() {
    return null;
  }
}

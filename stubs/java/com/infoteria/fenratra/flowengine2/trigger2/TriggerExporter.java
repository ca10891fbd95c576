// Stand-in for the host's trigger exporter: writes triggers (and, when option is not 0, the
// projects they run) as an XML document that TriggerManager.parseTrigger reads back.
package com.infoteria.fenratra.flowengine2.trigger2;

import com.infoteria.fenratra.flowengine2.FlowEngine;
import com.infoteria.fenratra.flowengine2.flow.Project;
import com.infoteria.fenratra.flowengine2.flow.ProjectId;
import com.infoteria.fenratra.security.aac.User;
import java.util.LinkedHashSet;
import java.util.Set;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class TriggerExporter {
  public static final String PROJECT_NS = "http://www.infoteria.com/fenratra/flowengine/projectmap";

  private final User user;

  public TriggerExporter(User user) {
    this.user = user;
  }

  public Document exportTriggers(Trigger[] triggers, int option) {
    Document doc;
    try {
      DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
      f.setNamespaceAware(true);
      doc = f.newDocumentBuilder().newDocument();
    } catch (ParserConfigurationException e) {
      throw new IllegalStateException(e);
    }
    Element root = doc.createElement("TriggerExport");
    root.setAttribute("user", user.getCanonicalName());
    doc.appendChild(root);
    if (option != 0) {
      Element map = doc.createElementNS(PROJECT_NS, "ProjectMap");
      Set<ProjectId> ids = new LinkedHashSet<>();
      for (Trigger t : triggers) {
        ids.add(t.getTriggerObject().getProjectId());
      }
      for (ProjectId id : ids) {
        Project p = id == null ? null : FlowEngine.getProjectManager().getProject(id);
        if (p != null) {
          Element e = doc.createElementNS(PROJECT_NS, "Project");
          e.setAttribute("name", p.getProjectId().getName());
          e.setAttribute("filename", p.getProjectId().getFileName());
          map.appendChild(e);
        }
      }
      root.appendChild(map);
    }
    Element map = doc.createElementNS(TriggerSerializer.NS, "TriggerMap");
    for (Trigger t : triggers) {
      map.appendChild(new TriggerSerializer(t.getType()).write(doc, t));
    }
    root.appendChild(map);
    return doc;
  }
}

// Stand-in for the host's flow engine: a compiled project and the document it came from.
package com.infoteria.fenratra.flowengine2.flow;

import java.util.List;
import org.w3c.dom.Document;

public class Project {
  private final ProjectId projectId;
  private final List<Flow> flows;
  private final Document document;

  public Project(ProjectId projectId, List<Flow> flows, Document document) {
    this.projectId = projectId;
    this.flows = flows;
    this.document = document;
  }

  public ProjectId getProjectId() {
    return projectId;
  }

  public Flow getFlow(String name) {
    return flows.stream().filter(f -> f.getName().equals(name)).findFirst().orElse(null);
  }

  public Document getDocument() {
    return document;
  }
}

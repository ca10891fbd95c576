// Stand-in for the host's project manager: registered projects in memory (trigger area's members).
package com.infoteria.fenratra.flowengine2.storage;

import com.infoteria.fenratra.flowengine2.flow.Project;
import com.infoteria.fenratra.flowengine2.flow.ProjectId;
import com.infoteria.fenratra.security.aac.User;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import org.w3c.dom.Document;

public class ProjectManager {
  private final Map<ProjectId, Project> projects = new ConcurrentHashMap<>();
  private final Object lock = new Object();

  public Project getProject(ProjectId id) {
    return projects.get(id);
  }

  public ProjectId getTrueProjectId(ProjectId id) {
    Project p = projects.get(id);
    return p == null ? null : p.getProjectId();
  }

  public ProjectId[] getProjectList(User user) {
    return projects.keySet().stream().filter(id -> id.getOwnerName().equals(user.getCanonicalName()))
        .toArray(ProjectId[]::new);
  }

  public void regist(Project project) {
    projects.put(project.getProjectId(), project);
  }

  public boolean remove(ProjectId id) {
    return projects.remove(id) != null;
  }

  public Document getProjectDocument(ProjectId id) {
    Project p = projects.get(id);
    return p == null ? null : p.getDocument();
  }

  public StorageManager getStorageManager(User user) {
    return new StorageManager(user);
  }

  public Object getLockObject() {
    return lock;
  }

  public void beginUpdates() {
  }

  public void endUpdates() {
  }
}

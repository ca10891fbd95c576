// Stand-in for the host's project registry: the compiled projects registered by each user (in memory).
package com.infoteria.fenratra.flowengine2.storage;

import com.infoteria.fenratra.flowengine2.flow.Project;
import com.infoteria.fenratra.flowengine2.flow.ProjectId;
import com.infoteria.fenratra.security.aac.User;

import java.io.File;
import org.w3c.dom.Document;
import java.util.LinkedHashMap;
import java.util.Map;

public class ProjectManager {
    private final Map<ProjectId, Project> projects = new LinkedHashMap<>();

    public synchronized Project getProject(ProjectId id) {
        return projects.get(id);
    }

    /** The registered id (with its file name) of the project, or null when it is not registered. */
    public synchronized ProjectId getTrueProjectId(ProjectId id) {
        Project p = projects.get(id);
        return p == null ? null : p.getProjectId();
    }

    /** The document the registered project was compiled from, or null. */
    public synchronized Document getProjectDocument(ProjectId id) {
        Project p = projects.get(id);
        return p == null ? null : p.getDocument();
    }

    /** The user's registered projects in registration order. */
    public synchronized ProjectId[] getProjectList(User user) {
        return projects.values().stream().map(Project::getProjectId)
            .filter(id -> id.getOwnerName().equals(user.getCanonicalName()))
            .toArray(ProjectId[]::new);
    }

    public StorageManager getStorageManager(User user) {
        return new StorageManager(new File(user.getHomeDirectory()));
    }

    public synchronized boolean remove(ProjectId id) {
        return projects.remove(id) != null;
    }

    /** Registers the project, replacing one with the same id. */
    public synchronized void regist(Project project) {
        projects.put(project.getProjectId(), project);
    }

    public Object getLockObject() {
        return this;
    }

    public void beginUpdates() {
    }

    public void endUpdates() {
    }

    public synchronized void changeFileName(ProjectId id, String fileName) {
        Project p = projects.get(id);
        if (p != null) {
            p.getProjectId().setFileName(fileName);
        }
    }
}

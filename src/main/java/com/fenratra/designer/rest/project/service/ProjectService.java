/*
 * Carries out project operations using the flow engine's ProjectManager and the per-user
 * StorageManager. Register, single compile and compile-all share one pipeline. The project XML is
 * taken from storage bytes or from the request body and parsed to a DOM, and a normalized filename
 * attribute is set on the root. doCompile then compiles and registers the project, adding a Fatal
 * element on failure, and DomToRecordConverter turns the annotated document into records. Register
 * and single compile turn a Fatal message into RestException 5000, while compile-all stores it in
 * that project's entry and moves on. Renaming holds the manager's lock and wraps every change in
 * beginUpdates/endUpdates.
 */
package com.fenratra.designer.rest.project.service;

import com.fenratra.designer.rest.common.exception.RestException;
import com.fenratra.designer.rest.common.http.RequestParams;
import com.fenratra.designer.rest.common.project.ProjectUtils;
import com.fenratra.designer.rest.common.service.AbstractService;
import com.fenratra.designer.rest.project.dto.Project;
import com.fenratra.designer.rest.project.dto.ProjectChangeFileNameRequest;
import com.fenratra.designer.rest.project.dto.ProjectCompileAllResponse;
import com.fenratra.designer.rest.project.dto.ProjectCompileResponse;
import com.fenratra.designer.rest.project.dto.ProjectCompileResultRecord;
import com.fenratra.designer.rest.project.dto.ProjectRegisterRequest;
import com.fenratra.designer.rest.project.dto.ProjectRegisterResponse;
import com.fenratra.designer.rest.project.dto.ProjectUnRegisterRequest;
import com.fenratra.designer.rest.project.dto.ProjectsResponse;
import com.infoteria.fenratra.flowengine2.EngineException;
import com.infoteria.fenratra.flowengine2.FlowEngine;
import com.infoteria.fenratra.flowengine2.aac.AACUtil;
import com.infoteria.fenratra.flowengine2.compile.CompileException;
import com.infoteria.fenratra.flowengine2.compile.DOMErrorHandler;
import com.infoteria.fenratra.flowengine2.flow.ProjectCompiler;
import com.infoteria.fenratra.flowengine2.flow.ProjectId;
import com.infoteria.fenratra.flowengine2.storage.ProjectManager;
import com.infoteria.fenratra.flowengine2.storage.StorageManager;
import com.infoteria.fenratra.log.Logger;
import com.infoteria.fenratra.security.aac.User;
import com.infoteria.fenratra.util.StringUtil;
import com.infoteria.fenratra.util.xml.DOMUtil;
import com.infoteria.fenratra.util.xml.ProcessorException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ProjectService extends AbstractService {
    public ProjectService(Logger logger) {
        super(logger);
    }

    public ProjectsResponse listProjects(User user, String filterName) {
        ProjectId[] pids = getProjectManager().getProjectList(user);

        // The match is a case-sensitive String.contains. For example, filter "ord" keeps "Border"
        // and "records" but drops "Order", and an empty filter keeps every project.
        List<Project> dtoList = Arrays.stream(pids)
            .filter(pid -> filterName == null // filterName is not specified.
                || pid.getName().contains(filterName))
            .map(Project::from)
            .collect(Collectors.toList());

        return new ProjectsResponse(dtoList);
    }

    public ProjectRegisterResponse registerProject(User user, ProjectRegisterRequest request) throws RestException {
        // Normalized outside the try block, relying on validate having already rejected a null
        // path.
        String fileName = normalizeFilePath(request.getProjectFile());

        try {
            StorageManager sm = getStorageManager(user);
            byte[] xfp = sm.getXFP(fileName);
            // A null result means no stored file exists under this path, which is reported as 4006
            // with the path.
            if (xfp == null) {
                throw new RestException(4006, fileName);
            }
            DOMUtil dom = DOMUtil.newInstance();
            ByteArrayInputStream is = new ByteArrayInputStream(xfp);
            Document doc = dom.parse(is);
            Element root = doc.getDocumentElement();

            // The root's filename attribute is overwritten with the normalized path, whatever the
            // stored XML held.
            root.setAttribute("filename", fileName);

            // The document doCompile returns replaces doc, because any Fatal element is appended
            // to that document and the lookup below must see it.
            doc = doCompile(user, doc);
            String fatal = getFatalMessage(doc);
            if (fatal != null) {
                throw new RestException(5000, fatal);
            }

            return new ProjectRegisterResponse(DomToRecordConverter.convert(doc));
        } catch (DOMException | IOException | ProcessorException e) {
            throw new RestException(5000, e.getMessage(), e);
        }
    }

    public ProjectCompileResponse compileProject(User user, String projectXml, String projectFile)
        throws RestException {

        // The body is checked first, so a request missing both the body and the file parameter
        // reports the project key.
        if (StringUtil.isEmpty(projectXml)) {
            throw new RestException(2002, RequestParams.PROJECT.getKey());
        }
        if (StringUtil.isEmpty(projectFile)) {
            throw new RestException(2002, RequestParams.PROJECT_FILE.getKey());
        }

        try {
            DOMUtil dom = DOMUtil.newInstance();
            // Parsed from a StringReader, so the XML's declared encoding plays no part; the
            // characters are used as already decoded.
            Document doc = dom.parse(new StringReader(projectXml));
            doc.getDocumentElement().setAttribute("filename", normalizeFilePath(projectFile));

            doc = doCompile(user, doc);
            String fatal = getFatalMessage(doc);
            if (fatal != null) {
                throw new RestException(5000, fatal);
            }

            return new ProjectCompileResponse(DomToRecordConverter.convert(doc));
        } catch (DOMException | IOException | ProcessorException e) {
            throw new RestException(5000, e.getMessage(), e);
        }
    }

    public ProjectCompileAllResponse compileAllProjects(User user) throws RestException {
        // Every listed project is read again from storage by its file name, not from the manager's
        // in-memory state.
        ProjectId[] ids = getProjectManager().getProjectList(user);
        StorageManager sm = getStorageManager(user);
        // Sized to the id count; exactly one record is added per id, in list order, whether or not
        // it succeeds.
        List<ProjectCompileResultRecord> results = new ArrayList<>(ids.length);
        for (ProjectId id : ids) {
            results.add(compileOneFromStorage(user, sm, id.getFileName()));
        }

        return new ProjectCompileAllResponse(results);
    }

    private ProjectCompileResultRecord compileOneFromStorage(User user, StorageManager sm, String fileName) {
        if (StringUtil.isEmpty(fileName)) {
            // Nothing is compiled without a file name; the record carries that file name, a null
            // project and the error text.
            return new ProjectCompileResultRecord(fileName, null, "Project file name is not set.");
        }

        try {
            byte[] xfp = sm.getXFP(fileName);
            if (xfp == null) {
                // RestException 4006 is only built to get its message text here; it is never
                // thrown, so the loop keeps going.
                return new ProjectCompileResultRecord(fileName, null,
                    new RestException(4006, fileName).getMessage());
            }
            DOMUtil dom = DOMUtil.newInstance();
            Document doc = dom.parse(new ByteArrayInputStream(xfp));
            doc.getDocumentElement().setAttribute("filename", fileName);

            doc = doCompile(user, doc);
            String fatal = getFatalMessage(doc);

            // Unlike register, a fatal message is returned rather than thrown. The record holds
            // the converted project, in which the Fatal element is not reflected, and a fatal
            // value that stays null when compilation succeeded.
            return new ProjectCompileResultRecord(fileName, DomToRecordConverter.convert(doc), fatal);
        } catch (DOMException | IOException | ProcessorException e) {
            // Parse and I/O failures turn into error text, so one bad file does not stop the other
            // projects in the batch.
            return new ProjectCompileResultRecord(fileName, null, e.getMessage());
        }
    }

    public void unregisterProject(User user, ProjectUnRegisterRequest request) throws RestException {
        // The id is built from the user's canonical name and the requested project name; a false
        // result from remove becomes 5000.
        ProjectId id = getProjectId(AACUtil.getCanonicalName(user), request.getProject());
        boolean ret = getProjectManager().remove(id);
        if (!ret) {
            throw new RestException(5000, "Could not unregister project.");
        }
    }

    public void changeProjectFileNames(User user, ProjectChangeFileNameRequest request) throws RestException {
        String owner = AACUtil.getCanonicalName(user);
        ProjectManager pm = getProjectManager();

        // lock the ProjectManager while all file names are changed.
        synchronized (pm.getLockObject()) {
            // beginUpdates runs inside the lock and endUpdates in finally, so the update bracket
            // always closes. If an item throws, the items already renamed are not rolled back
            // here.
            pm.beginUpdates();
            try {
                for (ProjectChangeFileNameRequest.Item it : request.getItems()) {
                    ProjectId id = getProjectId(owner, it.getProject());
                    // The new file name is normalized the same way as in register and compile.
                    pm.changeFileName(id, normalizeFilePath(it.getFileName()));
                }
            } finally {
                pm.endUpdates();
            }
        }
    }

    private String normalizeFilePath(String path) {
        // replace '\' to '/'
        // remove the first '/'
        path = path.replace('\\', '/');
        // Only one leading slash is removed. For example, "\proj\a.xfp" becomes "/proj/a.xfp" and
        // then "proj/a.xfp", while "//a" becomes "/a"; an empty path is returned unchanged.
        if (!path.isEmpty() && path.charAt(0) == '/') {
            path = path.substring(1);
        }
        return path;
    }

    private Document doCompile(User user, Document doc) {
        ProjectCompiler compiler = new ProjectCompiler();
        // One handler takes both compile errors and order-check results, and the document returned
        // at the end is the handler's document.
        DOMErrorHandler eh = new DOMErrorHandler(doc.getDocumentElement().getAttribute("name"));
        compiler.setErrorHandler(eh);
        compiler.setOrderCheckHandler(eh);

        com.infoteria.fenratra.flowengine2.flow.Project project = null;

        try {
            project = compiler.compile(doc, user);

            // regist project to ProjectManager
            ProjectManager pm = getProjectManager();
            // The project is registered only after compile returns without throwing.
            pm.regist(project);

            // if this project has been converted, save converted document
            if (compiler.isConverted()) {
                StorageManager sm = pm.getStorageManager(user);
                sm.saveConvertedProject(project.getProjectId(), compiler.getConvertedDocument());
            }
        } catch (CompileException e) {
            Element root = eh.getDocument().getDocumentElement();
            Element fatal = eh.getDocument().createElement("Fatal");
            DOMUtil.setChildText(fatal, e.getMessage());
            root.appendChild(fatal);
        } catch (Throwable t) {
            Element root = eh.getDocument().getDocumentElement();
            Element fatal = eh.getDocument().createElement("Fatal");
            // any other failure is reported as an internal engine error
            DOMUtil.setChildText(fatal, new EngineException(2003, t).getMessage());
            root.appendChild(fatal);
        }

        // Every path returns the handler's document, with or without a Fatal element.
        return eh.getDocument();
    }

    /**
     * Returns null when the root has no Fatal child; callers treat that null as success.
     */
    private String getFatalMessage(Document doc) {
        Element root = doc.getDocumentElement();
        Element fatal = DOMUtil.getChild(root, "Fatal");
        if (fatal == null) {
            return null;
        }
        return DOMUtil.getChildText(fatal);
    }

    private ProjectId getProjectId(String owner, String projectName) {
        return ProjectUtils.createId(owner, projectName);
    }

    private ProjectManager getProjectManager() {
        return FlowEngine.getProjectManager();
    }

    private StorageManager getStorageManager(User user) throws RestException {
        return FlowEngine.getProjectManager().getStorageManager(user);
    }
}

/*
 * Lists the flows of one project as a DataMapArray. The owner is either the login user or, when an
 * owner name is given, a user looked up through the AAC client. The project id is built from that
 * user's canonical name and the project name. Each flow is then mapped by index through
 * FlowInfoMapper.
 */
package com.fenratra.designer.rest.flow.service;

import com.fenratra.designer.rest.common.data.DataMap;
import com.fenratra.designer.rest.common.data.DataMapArray;
import com.fenratra.designer.rest.common.exception.RestException;
import com.fenratra.designer.rest.common.project.ProjectUtils;
import com.fenratra.designer.rest.common.service.AbstractService;
import com.fenratra.designer.rest.flow.mapper.FlowInfoMapper;
import com.infoteria.fenratra.flowengine2.FlowEngine;
import com.infoteria.fenratra.flowengine2.aac.AACUtil;
import com.infoteria.fenratra.flowengine2.flow.FlowInfoEx;
import com.infoteria.fenratra.flowengine2.flow.Project;
import com.infoteria.fenratra.flowengine2.flow.ProjectId;
import com.infoteria.fenratra.flowengine2.storage.ProjectManager;
import com.infoteria.fenratra.log.Logger;
import com.infoteria.fenratra.security.aac.User;
import com.infoteria.fenratra.security.aac.client.AACException;
import com.infoteria.fenratra.util.StringUtil;

public class FlowInfoService extends AbstractService {
    private final FlowInfoMapper flowInfoMapper;

    public FlowInfoService(Logger logger, FlowInfoMapper mapper) {
        super(logger);
        this.flowInfoMapper = mapper;
    }

    /**
     * A missing project gives error 4012 with the id text. Flows are added in index order 0 to
     * getFlowCount()-1.
     */
    public DataMapArray listFlows(User loginUser, String projectName, String owner)
        throws RestException {
        User targetUser = resolveUser(loginUser, owner);
        ProjectId id = getProjectId(AACUtil.getCanonicalName(targetUser), projectName);
        Project project = getProjectManager().getProject(id);
        if (project == null) {
            throw new RestException(4012, id.toString());
        }

        DataMapArray flowList = new DataMapArray();
        int n = project.getFlowCount();
        for (int i = 0; i < n; i++) {
            FlowInfoEx info = project.getFlowInfo(i);
            DataMap map = flowInfoMapper.toDataMap(project, i, info);
            flowList.add(map);
        }
        return flowList;
    }

    /**
     * An empty owner keeps the login user. Otherwise a leading slash is added when missing, so
     * "team" becomes "/team", and the lookup runs as the login user.
     */
    private User resolveUser(User loginUser, String owner) throws RestException {
        User user = loginUser;
        if (!StringUtil.isEmpty(owner)) {
            if (!owner.startsWith("/")) {
                owner = "/" + owner;
            }
            try {
                user = FlowEngine.getAACClient().getUser(loginUser, owner);
            } catch (AACException e) {
                // Any AACException from the lookup is reported as permission error 3000, whatever
                // its cause.
                throw new RestException(3000, "Do not have permission.");
            }
        }
        return user;
    }

    /**
     * The project is keyed by the resolved user's canonical name together with the project name.
     */
    private final ProjectId getProjectId(String user, String projectName) {
        return ProjectUtils.createId(user, projectName);
    }

    private final ProjectManager getProjectManager() {
        return FlowEngine.getProjectManager();
    }
}

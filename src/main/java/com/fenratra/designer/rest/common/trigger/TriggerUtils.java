/*
 * Builds a TriggerObject that points at a flow inside a project identified by owner and name.
 */
package com.fenratra.designer.rest.common.trigger;

import com.fenratra.designer.rest.common.project.ProjectUtils;
import com.infoteria.fenratra.flowengine2.flow.ProjectId;
import com.infoteria.fenratra.flowengine2.trigger2.TriggerObject;

public class TriggerUtils {

    private TriggerUtils() {
    }

    /**
     * 引数で指定した値より、TriggerObject を生成します。
     * @param projectName プロジェクト名
     * @param flowName フロー名
     * @param userName 実行ユーザ
     * @return TriggerObject
     */
    public static TriggerObject createTriggerObject(String projectName, String flowName, String userName) {
        // The executing user is passed as the project owner, so the same project name under two
        // users gives two distinct ids.
        ProjectId projectId = ProjectUtils.createId(userName, projectName);
        return new TriggerObject(projectId, flowName);
    }
}

/*
 * Converts an incoming execution request into an engine FlowRequest. It copies the login user's
 * canonical name, the project, the flow, the mode code, the session and the non-empty arguments.
 * It then adds stream input and break settings, depending on which extra request interfaces the
 * object implements. The user name must be set before a stream is read, because toProjectId
 * derives the project id from the request's user and project names.
 */
package com.fenratra.designer.rest.flow.mapper;

import com.fenratra.designer.rest.common.exception.RestException;
import com.fenratra.designer.rest.common.project.ProjectUtils;
import com.fenratra.designer.rest.flow.ExecutionMode;
import com.fenratra.designer.rest.flow.dto.BreakInfo;
import com.fenratra.designer.rest.flow.dto.IBreakableRequest;
import com.fenratra.designer.rest.flow.dto.IFlowExecRequest;
import com.fenratra.designer.rest.flow.dto.IStreamRequest;
import com.fenratra.designer.rest.flow.service.StreamDataService;
import com.infoteria.fenratra.flowengine2.execute.debugger.BreakPoint;
import com.infoteria.fenratra.flowengine2.execute.debugger.ExceptionBreak;
import com.infoteria.fenratra.flowengine2.flow.ProjectId;
import com.infoteria.fenratra.flowengine2.interfaces.FlowRequest;
import com.infoteria.fenratra.security.aac.User;
import com.infoteria.fenratra.util.StringUtil;
import com.infoteria.fenratra.value.Value;
import com.infoteria.fenratra.value.VariableList;

import java.io.File;
import java.util.Map;

public class FlowRequestMapper {
  public FlowRequest toFlowRequest(IFlowExecRequest apiRequest, User loginUser)
      throws RestException {
    // Resolves the mode name to the numeric code that the engine request stores.
    int mode = ExecutionMode.fromName(apiRequest.mode()).getCode();
    VariableList argList = toArgumentList(apiRequest.args());

    FlowRequest flowRequest = new FlowRequest();
    flowRequest.setUserName(loginUser.getCanonicalName());
    flowRequest.setProjectName(apiRequest.project());
    flowRequest.setFlowName(apiRequest.flow());
    flowRequest.setExecuteMode(mode);
    flowRequest.setSessionId(apiRequest.sessionId());
    flowRequest.setParams(argList);

    // An existing stream file takes precedence over inline stream data; if neither is present, no
    // stream is set.
    if (apiRequest instanceof IStreamRequest streamRequest) {
      File streamFile = streamRequest.stream();
      if (streamFile != null && streamFile.exists()) {
        flowRequest.setStream(new StreamDataService()
            .readFromFile(
                streamFile,
                streamRequest.streamType(),
                toProjectId(flowRequest),
                apiRequest.flow()
            ));
      } else if (streamRequest.streamData() != null) {
        flowRequest.setStream(new StreamDataService()
            .readFromString(
                streamRequest.streamData(),
                streamRequest.streamType(),
                toProjectId(flowRequest),
                apiRequest.flow()
            ));
      }
    }

    // The exception break is added before the breakpoints.
    if (apiRequest instanceof IBreakableRequest breakableRequest) {
      if (breakableRequest.breakOnException()) {
        flowRequest.addBreakInfo(new ExceptionBreak(true));
      }

      // Every breakpoint is bound to the login user's canonical name, together with the project,
      // flow and component given in the request.
      for (BreakInfo info : breakableRequest.breakPoints()) {
        flowRequest.addBreakInfo(new BreakPoint(
            loginUser.getCanonicalName(),
            info.project(),
            info.flow(),
            info.component()));
      }
    }

    return flowRequest;
  }

  /**
   * Entries with empty values are dropped rather than sent as empty Values, so {a:"1", b:""}
   * yields only a; a null map yields an empty list.
   */
  private VariableList toArgumentList(Map<String, String> args) {
    VariableList list = new VariableList();
    if (args != null) {
      for (Map.Entry<String, String> entry : args.entrySet()) {
        if (!StringUtil.isEmpty(entry.getValue())) {
          list.putValue(
              entry.getKey(),
              new Value(entry.getValue())
          );
        }
      }
    }
    return list;
  }

  /**
   * Called by toFlowRequest only after the user and project names have been set on the request.
   */
  public ProjectId toProjectId(FlowRequest request) {
    return ProjectUtils.createId(request.getUserName(), request.getProjectName());
  }
}

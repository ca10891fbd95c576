/*
 * Serves the debugger operations for flows: starting a debug run, polling its status, killing it,
 * resuming, stepping, suspending, and adding or removing breakpoints. A debug start either hands a
 * mapped FlowRequest to the RunningStatusManager (reserve) or launches the flow at once through
 * FlowLauncher, and returns only the request id. The status-returning calls read the request's
 * RunningStatus, check the user's invoke permission on the named flow, and then run the operation.
 * They can then attach a mapper dump for the component the breakable context currently sits on,
 * and convert the result stream through a post-processor. The manager is fetched from FlowEngine
 * on every call.
 */
package com.fenratra.designer.rest.flow.service;

import com.fenratra.designer.rest.common.exception.RestException;
import com.fenratra.designer.rest.common.service.AbstractService;
import com.fenratra.designer.rest.common.util.FlowPermissionUtils;
import com.fenratra.designer.rest.flow.dto.BreakInfoRequest;
import com.fenratra.designer.rest.flow.dto.FlowDebuggingRequest;
import com.fenratra.designer.rest.flow.dto.FlowDebuggingResponse;
import com.fenratra.designer.rest.flow.dto.FlowDebuggingWithStreamRequest;
import com.fenratra.designer.rest.flow.dto.FlowStatusRequest;
import com.fenratra.designer.rest.flow.dto.FlowStatusResponse;
import com.fenratra.designer.rest.flow.dto.IStartDebugRequest;
import com.fenratra.designer.rest.flow.dto.KillFlowRequest;
import com.fenratra.designer.rest.flow.dto.KillFlowResponse;
import com.fenratra.designer.rest.flow.dto.MapperDebugInfo;
import com.fenratra.designer.rest.flow.dto.MapperItemDetail;
import com.fenratra.designer.rest.flow.dto.MapperRecordDetail;
import com.fenratra.designer.rest.flow.mapper.FlowRequestMapper;
import com.infoteria.fenratra.flowengine2.FlowEngine;
import com.infoteria.fenratra.flowengine2.execute.BreakableContext;
import com.infoteria.fenratra.flowengine2.execute.ExecuteContext;
import com.infoteria.fenratra.flowengine2.execute.ExecuteException;
import com.infoteria.fenratra.flowengine2.execute.MappingDumpReader;
import com.infoteria.fenratra.flowengine2.execute.MappingDumper;
import com.infoteria.fenratra.flowengine2.execute.MappingResult;
import com.infoteria.fenratra.flowengine2.execute.MappingResultItem;
import com.infoteria.fenratra.flowengine2.execute.MappingResultRecord;
import com.infoteria.fenratra.flowengine2.execute.RunningStatus;
import com.infoteria.fenratra.flowengine2.execute.debugger.BreakPoint;
import com.infoteria.fenratra.flowengine2.flow.Component;
import com.infoteria.fenratra.flowengine2.flow.Flow;
import com.infoteria.fenratra.flowengine2.flow.Project;
import com.infoteria.fenratra.flowengine2.flow.ProjectId;
import com.infoteria.fenratra.flowengine2.framework.FlowWorkInfo;
import com.infoteria.fenratra.flowengine2.framework.RunningStatusManager;
import com.infoteria.fenratra.flowengine2.interfaces.FlowRequest;
import com.infoteria.fenratra.flowengine2.interfaces.RunningStatusRequest;
import com.infoteria.fenratra.flowlibrary2.mapper.MapperComponent;
import com.infoteria.fenratra.flowlibrary2.mapper.MappingItem;
import com.infoteria.fenratra.log.Logger;
import com.infoteria.fenratra.security.aac.User;
import com.infoteria.fenratra.value.Value;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

public class FlowDebugService extends AbstractService {

    /**
     * Used only when a debug start is not reserved.
     */
    private final FlowLauncher flowLauncher;

    /**
     * A true result from apply means the manager took the breakpoint change itself, so
     * performBreakInfoAction returns without touching the live context.
     */
    @FunctionalInterface
    public interface PreExecutionBreakInfoOperation {
        boolean apply(RunningStatusManager rm, String reqId, BreakPoint bp);
    }

    /**
     * Passes a clean flag to the stream conversion that is true only when status() is 1 or 3, plus
     * whether a breakable context exists.
     */
    private final Consumer<RunningStatus> DEFAULT_POST_PROCESSOR = rs -> {
        boolean doClean = rs.status() == 1 || rs.status() == 3;
        rs.convertResultStreamToDefaultStrategy(doClean, rs.hasBreakableContext());
    };


    public FlowDebugService(Logger logger) {
        super(logger);
        this.flowLauncher = new FlowLauncher();
    }

    public FlowDebuggingResponse postDebugRequest(FlowDebuggingRequest request, User user)
        throws RestException {
        return startDebugExecution(request, user);
    }

    public FlowDebuggingResponse postDebugRequestWithStream(
        FlowDebuggingWithStreamRequest request, User user)
        throws RestException {
        return startDebugExecution(request, user);
    }

    /**
     * With reserve, the manager's postDebugRequest supplies the id. Otherwise the flow is launched
     * now, suspended as suspendOnStart asks and with cleanResultOnFinish true. Either path returns
     * just the request id.
     */
    @SuppressWarnings("resource")
    private FlowDebuggingResponse startDebugExecution(IStartDebugRequest request, User user)
        throws RestException {
        FlowRequest flowRequest = new FlowRequestMapper().toFlowRequest(request, user);
        String requestId;
        if (request.reserve()) {
            RunningStatusManager rm = getRunningStatusManager();
            requestId = rm.postDebugRequest(flowRequest);
        } else {
            FlowWorkInfo workerInfo = flowLauncher.launch(request, user,
                info -> {
                info.setSuspended(request.suspendOnStart());
                info.setCleanResultOnFinish(true);
            });
            requestId = workerInfo.getRequestId();
        }
        return new FlowDebuggingResponse(requestId);
    }

    /**
     * Unlike handleDebugOperation, the stream is post-processed here before the mapper dump is
     * read, and no operation is applied to the request.
     */
    public FlowStatusResponse getStatus(String reqId, int timeout, FlowStatusRequest request,
        User user)
        throws RestException {
        RunningStatusManager rm = getRunningStatusManager();

        try {
            RunningStatusRequest rsReq = request.toRunningStatusRequest(reqId);
            RunningStatus rs = rm.showRequest(rsReq, timeout, true);

            if (rs == null) {
                // A missing status for this id is reported as error 4016, carrying the id.
                throw new RestException(4016, reqId);
            }

            // The flow is resolved from the status rather than from a live context, so a request
            // that has a status but no context can still be checked.
            verifyRunningStatusPermission(rs, user);

            DEFAULT_POST_PROCESSOR.accept(rs);

            MapperDebugInfo mapperDebugInfo = extractMapperDebugInfo(rm, reqId, rsReq);

            return FlowStatusResponse.from(rs, mapperDebugInfo);
        } catch (ExecuteException e) {
            // Engine failures become error 5102 and keep their message and cause.
            throw new RestException(5102, e.getMessage(), e);
        }
    }

    /**
     * The permission check goes through the live context, so an id without one fails with 4016
     * before any kill is tried. Any exception from the kill itself becomes 5000.
     */
    public KillFlowResponse killFlow(KillFlowRequest request, User user)
        throws RestException {
        RunningStatusManager rm = getRunningStatusManager();

        verifyDebugPermission(rm, request.requestId(), user);

        try {
            return new KillFlowResponse(rm.killFlow(request.requestId(), request.timeout()));
        } catch (Exception e) {
            throw new RestException(5000, e.getMessage(), e);
        }
    }

    public FlowStatusResponse resume(String reqId, int timeout, FlowStatusRequest request,
        boolean bDeep, User user)
        throws RestException {
        // bDeep is forwarded unchanged to the manager's resume.
        return handleDebugOperation(reqId, timeout, request, user,
            (rm, req, t) -> rm.resume(req, t, bDeep), DEFAULT_POST_PROCESSOR);
    }

    public FlowStatusResponse step(String reqId, int timeout, FlowStatusRequest request, User user)
        throws RestException {
        return handleDebugOperation(reqId, timeout, request, user,
            RunningStatusManager::step, DEFAULT_POST_PROCESSOR);
    }

    public FlowStatusResponse stepOver(String reqId, int timeout, FlowStatusRequest request,
        User user)
        throws RestException {
        return handleDebugOperation(reqId, timeout, request, user,
            RunningStatusManager::stepOver, DEFAULT_POST_PROCESSOR);
    }

    public FlowStatusResponse stepOut(String reqId, int timeout, FlowStatusRequest request,
        User user)
        throws RestException {
        return handleDebugOperation(reqId, timeout, request, user,
            RunningStatusManager::stepOut, DEFAULT_POST_PROCESSOR);
    }

    public FlowStatusResponse suspend(String reqId, int timeout, FlowStatusRequest request,
        boolean bDeep, User user)
        throws RestException {
        // Suspend uses the one-argument stream conversion, so no clean flag based on status() is
        // passed, unlike DEFAULT_POST_PROCESSOR.
        return handleDebugOperation(reqId, timeout, request, user,
            (rm, req, t) -> rm.suspend(req, t, bDeep),
            rs -> rs.convertResultStreamToDefaultStrategy(rs.hasBreakableContext()));
    }

    /**
     * The manager's setBreakInfoToDebugRequest is tried first. Only when it returns false is the
     * breakpoint added to the live BreakableContext.
     */
    public void setBreakInfo(String reqId, BreakInfoRequest request, User user)
        throws RestException {
        performBreakInfoAction(reqId, request, user,
            RunningStatusManager::setBreakInfoToDebugRequest, BreakableContext::addBreakInfo);
    }

    /**
     * Mirrors setBreakInfo: removal from the pending request is tried first, then removal from the
     * live context.
     */
    public void removeBreakInfo(String reqId, BreakInfoRequest request, User user)
        throws RestException {
        performBreakInfoAction(reqId, request, user,
            RunningStatusManager::removeBreakInfoFromDebugRequest,
            BreakableContext::removeBreakInfo);
    }

    /**
     * A missing manager is turned into error 5102, so callers never work with a null manager.
     */
    private RunningStatusManager getRunningStatusManager() throws RestException {
        RunningStatusManager rm = FlowEngine.getRunningStatusManager();
        if (rm == null) {
            throw new RestException(5102,
                "RunningStatusManager not initialized.");
        }
        return rm;
    }

    /**
     * The order is: read status as an existence and permission gate, apply the operation, read
     * status again, extract the mapper dump, post-process, and build the response. No operation
     * runs for an unknown id or for a user without permission.
     */
    private FlowStatusResponse handleDebugOperation(
        String reqId, int timeout, FlowStatusRequest request, User user,
        DebugOperation<RunningStatusManager, RunningStatusRequest, Integer, RunningStatus> operation,
        Consumer<RunningStatus> postProcessor)
        throws RestException {

        RunningStatusManager rm = getRunningStatusManager();
        try {
            // The same RunningStatusRequest is reused for the operation and both status reads, so
            // its dump-mapping flag also controls extractMapperDebugInfo.
            RunningStatusRequest internalRequest = request.toRunningStatusRequest(reqId);

            RunningStatus rs = rm.showRequest(internalRequest, timeout, true);
            if (rs == null) {
                throw new RestException(4016, reqId);
            }
            verifyRunningStatusPermission(rs, user);

            // The operation receives the manager, the request and the same timeout used for the
            // status reads. A null result is treated as an unknown request (4016).
            RunningStatus initialResult = operation.apply(rm, internalRequest, timeout);
            if (initialResult == null) {
                throw new RestException(4016, reqId);
            }
            // The second read reflects the state after the operation. If it yields null, the
            // operation's own result is returned instead of failing.
            RunningStatus detailedStatus = rm.showRequest(internalRequest, timeout, true);
            if (detailedStatus == null) {
                detailedStatus = initialResult;
            }

            MapperDebugInfo mapperDebugInfo = extractMapperDebugInfo(rm, reqId, internalRequest);

            // The post-processor runs on whichever status is actually returned, after the mapper
            // dump has been read.
            postProcessor.accept(detailedStatus);

            return FlowStatusResponse.from(detailedStatus, mapperDebugInfo);

        } catch (ExecuteException e) {
            throw new RestException(5102, e.getMessage(), e);
        }
    }

    /**
     * Returns null, not an error, at each gate: dumping not requested, context not breakable,
     * current component not a mapper, no dumper, or no reader. Only an IOException while reading
     * the dump fails, as error 5102.
     */
    private MapperDebugInfo extractMapperDebugInfo(RunningStatusManager rm, String reqId,
        RunningStatusRequest request) throws RestException {
        if (!request.isDumpMapping()) {
            return null;
        }

        ExecuteContext ctx = rm.getContext(reqId);
        // The pattern both tests the type and binds bCtx, so a null context also falls into the
        // null return.
        if (!(ctx instanceof BreakableContext bCtx)) {
            return null;
        }

        Component currentComp = bCtx.getCurrentComponent();
        if (!(currentComp instanceof MapperComponent mapperComp)) {
            return null;
        }

        MappingDumper dumper = bCtx.getMappingDumper(mapperComp);
        if (dumper != null) {
            try {
                MappingDumpReader reader = MappingDumpReader.getInstance(dumper);
                if (reader == null) {
                    return null;
                }
                MappingResult result = reader.read();

                return convertToMapperDebugInfo(result);
            } catch (IOException e) {
                throw new RestException(5102,
                    "Failed to get Mapper dump info.", e);
            }
        }

        return null;
    }

    /**
     * Records are converted in index order 0 to size()-1. The error text is taken from the
     * result's exception when one is present.
     */
    private MapperDebugInfo convertToMapperDebugInfo(MappingResult result) {
        if (result == null) {
            return null;
        }

        List<MapperRecordDetail> records = new ArrayList<>();
        for (int i = 0; i < result.size(); i++) {
            MappingResultRecord record = result.get(i);
            records.add(convertRecord(record));
        }

        String errorMsg = result.getException() != null ? result.getException().getMessage() : null;

        return new MapperDebugInfo(records, result.getLogMessage(), errorMsg);
    }

    /**
     * Builds one record with its inputs, functions and outputs, and recurses through layer
     * records. A record whose single layer record holds one more layer gives a tree three levels
     * deep.
     */
    private MapperRecordDetail convertRecord(MappingResultRecord record) {
        List<MapperItemDetail> inputs = new ArrayList<>();
        for (MappingResultItem item : record.getInputList()) {
            inputs.add(convertItem(item));
        }

        List<MapperItemDetail> functions = new ArrayList<>();
        Map<String, MappingResultItem> funcMap = record.getFunctionMap();
        // A null function map or null layer list gives an empty list. The input and output lists
        // are iterated without a null check.
        if (funcMap != null) {
            // Functions follow the map's values() iteration order.
            for (MappingResultItem item : funcMap.values()) {
                functions.add(convertItem(item));
            }
        }

        List<MapperItemDetail> outputs = new ArrayList<>();
        for (MappingResultItem.OutputItem item : record.getOutputList()) {
            // OutputItem is accepted by convertItem, so it is converted like any other
            // MappingResultItem.
            outputs.add(convertItem(item));
        }

        List<MapperRecordDetail> layers = new ArrayList<>();
        List<MappingResultRecord> layerRecords = record.getLayerRecords();
        if (layerRecords != null) {
            for (MappingResultRecord subRecord : layerRecords) {
                layers.add(convertRecord(subRecord));
            }
        }

        return new MapperRecordDetail(
            record.getRecordNumber(),
            record.getLayerName(),
            inputs,
            functions,
            outputs,
            layers
        );
    }


    /**
     * Each item carries its own inputs one level deep; an input's own inputs are not descended
     * into. Each input's sub-values are listed only when it holds more than one value.
     */
    private MapperItemDetail convertItem(MappingResultItem item) {
        String valueStr = getStringValue(item.getValue());
        String typeStr = getTypeName(item.getValue());
        String errorStr = item.getError();

        String compName = item.getComponentName();
        String connName = item.getConnectorName();

        String category = MappingItem.typeToString(item.getMappingType());

        List<MapperItemDetail> inputs = new ArrayList<>();
        int inputCount = item.countInputs();
        for (int i = 0; i < inputCount; i++) {
            MappingResultItem inputItem = item.getInput(i);

            List<MapperItemDetail> inputSubValues = new ArrayList<>();
            // A single value is shown only in the value field. Named sub-values are listed only
            // when countValues() exceeds one.
            if (inputItem.countValues() > 1) {
                var it = inputItem.getSubValueNames();
                List<String> subNames = new ArrayList<>();
                while (it.hasNext()) {
                    subNames.add(it.next());
                }
                // Sorting fixes the output order regardless of the iterator. For example, names b
                // and a are emitted as a then b.
                Collections.sort(subNames);
                for (String subName : subNames) {
                    Value subVal = inputItem.getSubValue(subName);
                    // Input sub-values carry no component, connector, error or nested lists.
                    inputSubValues.add(new MapperItemDetail(
                        subName, null,
                        getStringValue(subVal), getTypeName(subVal),
                        null, null, null,
                        null, null
                    ));
                }
            }

            String inputCategory = MappingItem.typeToString(inputItem.getMappingType());
            // Passing null for the nested inputs is what stops the recursion at one level.
            inputs.add(new MapperItemDetail(
                inputItem.getName(),
                inputCategory,
                getStringValue(inputItem.getValue()), getTypeName(inputItem.getValue()),
                inputItem.getComponentName(), inputItem.getConnectorName(),
                inputItem.getError(),
                null,
                inputSubValues
            ));
        }

        List<MapperItemDetail> subValues = new ArrayList<>();
        if (item.countValues() > 1) {
            List<String> subNames = new ArrayList<>();
            var it = item.getSubValueNames();
            while (it.hasNext()) {
                subNames.add(it.next());
            }
            Collections.sort(subNames);

            for (String subName : subNames) {
                Value subVal = item.getSubValue(subName);
                // The item's own sub-values reuse the parent's component and connector names,
                // unlike input sub-values, which leave them null.
                subValues.add(new MapperItemDetail(
                    subName,
                    null,
                    getStringValue(subVal), getTypeName(subVal),
                    compName, connName,
                    null,
                    null,
                    null
                ));
            }
        }

        return new MapperItemDetail(
            item.getName(),
            category,
            valueStr, typeStr,
            compName, connName,
            errorStr,
            inputs,
            subValues
        );
    }

    private void logMappingResultItemDetails(MappingResultItem item, String indent) {
        if (item == null) {
            logger.info(indent + "Item is null");
            return;
        }
        StringBuilder sb = new StringBuilder();
        sb.append(indent).append("Name: ").append(item.getName()).append("\n");
        sb.append(indent).append("Category: ").append(MappingItem.typeToString(item.getMappingType()))
            .append("\n");
        sb.append(indent).append("Value: ").append(item.getValue()).append("\n");
        sb.append(indent).append("Type: ").append(item.getMappingType()).append("\n");
        if (item.countValues() > 1) {
            sb.append(indent).append("SubValues: {\n");
            var subNames = item.getSubValueNames();
            while (subNames.hasNext()) {
                String key = subNames.next();
                sb.append(indent).append("  ").append(key).append(" = ").append(item.getSubValue(key))
                    .append("\n");
            }
            sb.append(indent).append("}\n");
        } else {
            sb.append(indent).append("SubValues: (none)\n");
        }
        int count = item.countInputs();
        sb.append(indent).append("Inputs: ").append(count).append(" items");

        if (count > 0) {
            sb.append(" [\n");
            for (int i = 0; i < count; i++) {
                var subInput = item.getInput(i);
                sb.append(indent).append("  ").append(i).append(": ").append(subInput.getName())
                    .append("=").append(subInput.getValue()).append("\n");
            }
            sb.append(indent).append("]");
        }
        logger.info(item.toString());
        logger.info(sb.toString());
    }

    /**
     * A null Value gives a null string, so the absent value reaches the response as null.
     */
    private String getStringValue(Value v) {
        if (v == null) {
            return null;
        }
        return v.strValue();
    }

    /**
     * A null Value is reported as the type name "Null", so the type field is never null.
     */
    private String getTypeName(Value v) {
        if (v == null) {
            return "Null";
        }
        return v.getType().toString();
    }

    /**
     * Checks permission, builds a BreakPoint from the user's canonical name and the requested
     * project, flow and component, and lets the manager try it first. Otherwise it applies the
     * change to the live context: a missing context gives 4016, and a context that is not
     * breakable gives 4017.
     */
    private void performBreakInfoAction(String reqId, BreakInfoRequest request, User user,
        PreExecutionBreakInfoOperation preExecOp,
        BiConsumer<BreakableContext, BreakPoint> contextOp)
        throws RestException {

        RunningStatusManager rm = getRunningStatusManager();
        // The presence of a live context decides which permission path is used.
        if (rm.getContext(reqId) != null) {
            verifyDebugPermission(rm, reqId, user);
        } else {
            // A reserved request is only queued and has no live context yet, so its flow is taken
            // from its status, as getStatus does.
            try {
                // This read uses timeout 0 and the third argument false, unlike the true passed in
                // the other status reads.
                RunningStatus rs = rm.showRequest(new RunningStatusRequest(reqId), 0, false);
                if (rs == null) {
                    throw new RestException(4016, reqId);
                }
                verifyRunningStatusPermission(rs, user);
            } catch (ExecuteException e) {
                throw new RestException(5102, e.getMessage(), e);
            }
        }

        BreakPoint bp = new BreakPoint(user.getCanonicalName(), request.project(), request.flow(),
            request.component());

        if (preExecOp.apply(rm, reqId, bp)) {
            return;
        }

        // The context is fetched again here rather than reusing the lookup from the permission
        // check.
        ExecuteContext context = rm.getContext(reqId);
        if (context == null) {
            throw new RestException(4016, reqId);
        }
        if (!(context instanceof BreakableContext)) {
            throw new RestException(4017, reqId);
        }

        contextOp.accept((BreakableContext)context, bp);
    }

    /**
     * Requires a live context and checks invoke permission on the flow held in its FlowWorkInfo.
     */
    private void verifyDebugPermission(RunningStatusManager rm, String requestId, User user)
        throws RestException {
        ExecuteContext context = rm.getContext(requestId);
        if (context == null) {
            throw new RestException(4016, requestId);
        }

        FlowWorkInfo info = context.getWorkInfo();
        FlowPermissionUtils.verifyInvokePermission(info.getFlow(), user);
    }

    /**
     * Resolves the flow through the ProjectManager from the status's project id and flow name; a
     * missing project or flow is error 5000. For a project id whose toString() is P and a flow
     * named F, the message names P.F.
     */
    private void verifyRunningStatusPermission(RunningStatus rs, User user) throws RestException {
        ProjectId projectId = rs.getProjectId();
        Project project = FlowEngine.getProjectManager().getProject(projectId);
        if (project == null) {
            throw new RestException(5000,
                "Project not found. id = " + projectId.getName());
        }
        Flow flow = project.getFlow(rs.getFlowName());
        if (flow == null) {
            String flowname = projectId.toString() + "." + rs.getFlowName();
            throw new RestException(5000, "Flow not found. name = " + flowname);
        }
        FlowPermissionUtils.verifyInvokePermission(flow, user);
    }
}

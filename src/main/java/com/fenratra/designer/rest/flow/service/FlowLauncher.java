package com.fenratra.designer.rest.flow.service;

import com.fenratra.designer.rest.common.exception.RestException;
import com.fenratra.designer.rest.common.flow.FlowExecutionUtils;
import com.fenratra.designer.rest.common.util.FlowPermissionUtils;
import com.fenratra.designer.rest.flow.dto.IFlowExecRequest;
import com.fenratra.designer.rest.flow.mapper.FlowRequestMapper;
import com.infoteria.fenratra.flowengine2.FlowEngine;
import com.infoteria.fenratra.flowengine2.framework.FlowWorkInfo;
import com.infoteria.fenratra.flowengine2.interfaces.FlowRequest;
import com.infoteria.fenratra.security.aac.User;

import java.util.function.Consumer;

/**
 * 플로우 실행 요청 처리를 담당하는 런처 클래스
 */
public class FlowLauncher {
    
    /**
     * Package-private, so instances can only be created from within this package.
     */
    FlowLauncher() {}
    
    /**
     * 플로우 실행 요청을 처리하고 워크 인포를 반환합니다.
     * @param request 실행 요청 DTO
     * @param user 사용자 정보
     * @param configurator 작업 설정을 위한 콜백 (null 허용)
     * @return 생성 및 등록된 FlowWorkInfo 객체
     */
    public FlowWorkInfo launch(IFlowExecRequest request, User user, Consumer<FlowWorkInfo> configurator) throws RestException {

        // 1. DTO -> FlowRequest 매핑
        FlowRequest flowRequest = new FlowRequestMapper().toFlowRequest(request, user);

        // 2. WorkInfo 생성
        FlowWorkInfo workerInfo = FlowExecutionUtils.createWorkInfo(flowRequest);
        
        // 3. 권한 체크
        FlowPermissionUtils.verifyInvokePermission(workerInfo.getFlow(), user);

        // 4. 설정 처리 (콜백 위임)
        if (configurator != null) {
            // The callback runs after the permission check and before queueing. If it throws, the
            // work is never added to the queue.
            configurator.accept(workerInfo);
        }

        // 5. 큐에 등록
        FlowEngine.getRequestQueueManager().addWorkInfo(workerInfo);

        // Returned only after it has been queued.
        return workerInfo;
    }

}

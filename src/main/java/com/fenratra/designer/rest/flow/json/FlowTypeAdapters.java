package com.fenratra.designer.rest.flow.json;

import com.fenratra.designer.rest.common.json.TypeAdapterRegistrar;
import com.fenratra.designer.rest.flow.dto.FlowDebuggingRequest;
import com.fenratra.designer.rest.flow.dto.FlowExecutionRequest;

/**
 * Gsonのタイプアダプターを追加する.
 *
 */
public class FlowTypeAdapters {

    /**
     * レジストラー取得
     *
     * @return レジストラー
     */
    public static TypeAdapterRegistrar getRegistrar() {
        // The execution and debugging request deserializers are registered. Each call returns a
        // registrar that adds new instances.
        return builder -> builder.registerTypeAdapter(FlowExecutionRequest.class,
            new FlowExecutionRequestDeserializer())
            .registerTypeAdapter(FlowDebuggingRequest.class, new FlowDebuggingRequestDeserializer());
    }
}

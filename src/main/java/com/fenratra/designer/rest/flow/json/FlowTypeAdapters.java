package com.fenratra.designer.rest.flow.json;

import com.fenratra.designer.rest.common.json.TypeAdapterRegistrar;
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
        // Only the FlowExecutionRequest deserializer is registered. Each call returns a registrar
        // that adds a new instance.
        return builder -> builder.registerTypeAdapter(FlowExecutionRequest.class,
            new FlowExecutionRequestDeserializer());
    }
}

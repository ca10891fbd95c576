package com.fenratra.designer.rest.component.dto;

import java.util.List;

/**
 * Payload for invoking a component plugin.
 *
 * <p>The backend resolves {@code componentName} to the engine
 * {@link com.infoteria.fenratra.flowengine2.flow.Component} object internally.</p>
 *
 * @param componentName Component name used to look up the engine instance
 * @param parameters    Dynamic input parameters for the plugin; may be {@code null}
 */
public record PluginCallRequest(
        String componentName,
        List<PluginCallParameter> parameters
) {}

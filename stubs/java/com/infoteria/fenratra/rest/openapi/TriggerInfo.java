// Stand-in for the host's OpenAPI support: what the document says about one URL trigger.
package com.infoteria.fenratra.rest.openapi;

public record TriggerInfo(String name, String path, String method, String project, String flow,
    String description, FlowStreamExtractor.StreamInfo stream) {
}

package com.fenratra.designer.rest.trigger.dto;

/**
 * Base64 of an exported trigger document and the import options.
 */
public record TriggerImportRequest(String data, int updateOption, int enableOption) {
}

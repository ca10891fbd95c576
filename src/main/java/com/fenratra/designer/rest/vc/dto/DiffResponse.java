package com.fenratra.designer.rest.vc.dto;

/**
 * Response payload for diff operations.
 * <p>
 * Contains the diff content between two versions.
 */
public record DiffResponse(String content) {
}

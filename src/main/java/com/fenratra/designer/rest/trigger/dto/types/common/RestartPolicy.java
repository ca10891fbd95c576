package com.fenratra.designer.rest.trigger.dto.types.common;

/**
 * Whether a run missed while the server was down is made up.
 */
public record RestartPolicy(Boolean runIfMissed) {
}

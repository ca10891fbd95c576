package com.fenratra.designer.rest.trigger.dto.types.schedule;

/**
 * Recurrence of a schedule; the JSON "type" label picks the record (see TriggerAdapters).
 */
public interface RecurrenceRule {
}

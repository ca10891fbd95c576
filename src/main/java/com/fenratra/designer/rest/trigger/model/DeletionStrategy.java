package com.fenratra.designer.rest.trigger.model;

// Define a simple record to hold the parsed legacy state
public record DeletionStrategy(MessageDeletionPolicy policy, DeletionTiming timing) {
}

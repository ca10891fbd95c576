/*
 * Immutable record of eight feature flags, filled in by position by FeatureService in declaration
 * order.
 */
package com.fenratra.designer.rest.feature.dto;

public record FeaturesResponse(
        boolean subFlow, boolean functionLib, boolean externalVariables,
        boolean streamDefinitionSet, boolean checkpoint, boolean priorityExecution,
        boolean specificationOutput, boolean tableDefinition) {
}

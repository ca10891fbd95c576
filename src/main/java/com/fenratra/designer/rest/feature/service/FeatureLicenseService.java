/*
 * Maps each designer feature to the licence tier it needs: checkpoint and priority execution need
 * ENTERPRISE, and the six others need STANDARD.
 */
package com.fenratra.designer.rest.feature.service;

import com.fenratra.designer.rest.common.license.RequiredLicense;

/**
 * The class holds no state, so each method asks its tier's isSatisfied at call time and nothing is
 * fixed when the service is built.
 */
public final class FeatureLicenseService {

    public boolean isSubFlowAllowed() {
        return RequiredLicense.STANDARD.isSatisfied();
    }

    public boolean isFunctionLibAllowed() {
        return RequiredLicense.STANDARD.isSatisfied();
    }

    public boolean isExternalVariablesAllowed() {
        return RequiredLicense.STANDARD.isSatisfied();
    }

    public boolean isStreamDefinitionSetAllowed() {
        return RequiredLicense.STANDARD.isSatisfied();
    }

    public boolean isCheckpointAllowed() {
        return RequiredLicense.ENTERPRISE.isSatisfied();
    }

    public boolean isPriorityExecutionAllowed() {
        return RequiredLicense.ENTERPRISE.isSatisfied();
    }

    public boolean isSpecificationOutputAllowed() {
        return RequiredLicense.STANDARD.isSatisfied();
    }

    public boolean isTableDefinitionAllowed() {
        return RequiredLicense.STANDARD.isSatisfied();
    }
}

/*
 * Builds the feature flag response by asking FeatureLicenseService once per feature and passing
 * the eight answers to the FeaturesResponse constructor.
 */
package com.fenratra.designer.rest.feature.service;

import com.fenratra.designer.rest.common.service.AbstractService;
import com.fenratra.designer.rest.feature.dto.FeaturesResponse;
import com.infoteria.fenratra.log.Logger;

public class FeatureService extends AbstractService {

    private final FeatureLicenseService licenseService;

    public FeatureService(Logger logger, FeatureLicenseService licenseService) {
        super(logger);
        this.licenseService = licenseService;
    }

    public FeaturesResponse getFeatures() {
        // Arguments are positional, so their order must match the record's component order;
        // swapping two lines would still compile but would report a flag under the wrong feature.
        return new FeaturesResponse(
            this.licenseService.isSubFlowAllowed(),
            this.licenseService.isFunctionLibAllowed(),
            this.licenseService.isExternalVariablesAllowed(),
            this.licenseService.isStreamDefinitionSetAllowed(),
            this.licenseService.isCheckpointAllowed(),
            this.licenseService.isPriorityExecutionAllowed(),
            this.licenseService.isSpecificationOutputAllowed(),
            this.licenseService.isTableDefinitionAllowed()
        );
    }
}

// Stand-in for the AI module's hearing feature key.
package com.fenratra.ai.hearing;

import com.fenratra.ai.feature.AiFeature;

public enum HearingFeature implements AiFeature<HearingOrchestrator> {
    INSTANCE
}

// Stand-in for the AI module's Q&A feature key.
package com.fenratra.ai.qa;

import com.fenratra.ai.feature.AiFeature;

public enum QaFeature implements AiFeature<QaOrchestrator> {
    INSTANCE
}

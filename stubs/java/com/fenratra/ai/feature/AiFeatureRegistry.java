// Stand-in for the AI module's feature registry: both features (hearing, Q&A) are registered.
package com.fenratra.ai.feature;

import com.fenratra.ai.hearing.HearingFeature;
import com.fenratra.ai.hearing.HearingOrchestrator;
import com.fenratra.ai.qa.QaFeature;
import com.fenratra.ai.qa.QaOrchestrator;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class AiFeatureRegistry {

    private static final AiFeatureRegistry INSTANCE = new AiFeatureRegistry();

    private final Map<AiFeature<?>, Object> features = new ConcurrentHashMap<>();

    private AiFeatureRegistry() {
        register(HearingFeature.INSTANCE, new HearingOrchestrator());
        register(QaFeature.INSTANCE, new QaOrchestrator());
    }

    public static AiFeatureRegistry getInstance() {
        return INSTANCE;
    }

    public <T> void register(AiFeature<T> feature, T orchestrator) {
        features.put(feature, orchestrator);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(AiFeature<T> feature) {
        return (T) features.get(feature);
    }
}

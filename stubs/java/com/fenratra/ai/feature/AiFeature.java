// Stand-in for the AI module's feature key: typed by the orchestrator it names.
package com.fenratra.ai.feature;

public interface AiFeature<T> {
    String name();
}

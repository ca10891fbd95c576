package com.fenratra.designer.rest.common.json;

import com.google.gson.GsonBuilder;

/**
 * Functional interface for registering type adapters with GsonBuilder.
 * Allows modules to register their own module-specific type adapters.
 *
 */
@FunctionalInterface
public interface TypeAdapterRegistrar {

    /**
     * Registers type adapters with the provided GsonBuilder.
     *
     * @param builder the GsonBuilder to register adapters with
     */
    void register(GsonBuilder builder);
}

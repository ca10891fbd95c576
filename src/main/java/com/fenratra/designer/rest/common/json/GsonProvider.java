package com.fenratra.designer.rest.common.json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.List;

/**
 * Singleton provider for Gson instances with module-specific type adapters.
 *
 * <p>This class provides a centralized way to access a configured Gson instance.
 * The instance is created by {@link #initialize(List)} using the provided registrars.</p>
 *
 */
public class GsonProvider {

    private static Gson INSTANCE;

    /**
     * Initializes the singleton Gson instance with the provided type adapter registrars.
     * Does nothing if the instance has already been initialized.
     *
     * @param registrars list of {@link TypeAdapterRegistrar} to register type adapters
     */
    public static synchronized void initialize(List<TypeAdapterRegistrar> registrars) {
        // Only the first call configures Gson; registrars passed on any later call are ignored.
        if (INSTANCE != null) {
            return;
        }

        GsonBuilder builder = GsonFactory.createBaseBuilder();

        // Register all type adapters from the provided registrars
        for (TypeAdapterRegistrar registrar : registrars) {
            // If a registrar throws, INSTANCE stays null and a later initialize call can try
            // again.
            registrar.register(builder);
        }

        INSTANCE = builder.create();
    }

    /**
     * Gets the singleton Gson instance.
     *
     * @return the pre-configured Gson instance, or null if not yet initialized
     */
    public static Gson getInstance() {
    	// Null until initialize completes; JsonUtils calls through this directly, so initialize
    	// must run before any parse.
    	return INSTANCE;
    }
}

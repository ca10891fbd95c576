/*
 * Process-wide registry that maps each TriggerType to the TriggerMapper registered for it. The
 * single instance is reached through getInstance. register fills the ConcurrentHashMap, which
 * allows concurrent registration and lookup. getInstanceByType returns the matching mapper and
 * rejects both the generic schedule type and unregistered types.
 */
package com.fenratra.designer.rest.trigger.mapper;

import com.fenratra.designer.rest.common.exception.RestException;
import com.fenratra.designer.rest.trigger.model.TriggerType;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TriggerMapperFactory {
    private final Map<TriggerType, TriggerMapper> map = new ConcurrentHashMap<>();

    /*------------------------------------------------------------------
     *
     *   Private static holders.
     *
     *------------------------------------------------------------------*/

    private static class Holder {
        /**
         * Created once, when getInstance first loads the Holder class.
         */
        private static final TriggerMapperFactory INSTANCE = new TriggerMapperFactory();
    }

    /*------------------------------------------------------------------
     *
     *   factory method for singleton.
     *
     *------------------------------------------------------------------*/

    public static TriggerMapperFactory getInstance() {
        return Holder.INSTANCE;
    }

    public void register(final TriggerType type, final TriggerMapper mapper) {
        // Registering a type again replaces the mapper stored earlier.
        map.put(type, mapper);
    }

    public TriggerMapper getInstanceByType(final TriggerType type) throws RestException {

        // The schedule type is a generic wrapper for multiple specific types.
        if (type == TriggerType.SCHEDULE) {
            String message = String.format("A specific mapper cannot be retrieved for the generic '%s' type.", type);
            throw new RestException(2000, message);
        }

        TriggerMapper ret = map.get(type);
        if (ret != null) return ret;

        String message = String.format("No mapper has been registered for the trigger type: %s", type);
        // Any other type without a registered mapper fails with error 5000; null is never
        // returned.
        throw new RestException(5000, message);
    }
}

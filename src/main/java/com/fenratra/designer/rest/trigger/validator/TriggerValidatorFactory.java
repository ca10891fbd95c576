/*
 * Process-wide registry that maps each trigger type to its validator. Validators are added through
 * register, and callers look them up by type. The generic SCHEDULE type is refused explicitly, and
 * any type with no registration yields a 5000 error.
 */
package com.fenratra.designer.rest.trigger.validator;

import com.fenratra.designer.rest.common.exception.RestException;
import com.fenratra.designer.rest.trigger.model.TriggerType;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TriggerValidatorFactory {

    /**
     * A concurrent map lets registration and lookup happen from different threads without extra
     * locking.
     */
    private final Map<TriggerType, TriggerValidator> map = new ConcurrentHashMap<>();

    private TriggerValidatorFactory() {
        // empty
    }

    /**
     * The holder is loaded on the first call to getInstance, which creates the single instance
     * lazily.
     */
    private static class Holder {
        private static final TriggerValidatorFactory INSTANCE = new TriggerValidatorFactory();
    }

    public static TriggerValidatorFactory getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Registering a type again replaces its earlier validator.
     */
    public void register(TriggerType type, TriggerValidator validator) {
        map.put(type, validator);
    }

    public TriggerValidator getInstanceByType(TriggerType type) throws RestException {
        // SCHEDULE is refused with 2000 even if a validator is registered for it, because this
        // check runs before the map lookup.
        if (type == TriggerType.SCHEDULE) {
            throw new RestException(2000,
                    "Validation is not available for the generic 'schedule' type.");
        }
        TriggerValidator ret = map.get(type);
        if (ret != null) {
            return ret;
        }
        throw new RestException(5000, "No validator registered for trigger type: " + type);
    }
}

/*
 * Supplies the JSON setup for trigger types. getRegistrar builds a runtime subtype factory for
 * recurrence rules and returns a registrar that, when applied to a builder, installs that factory
 * together with deserializers for trigger properties, list properties and the create and update
 * request types. Nothing is registered until the returned registrar is invoked, so the caller must
 * apply it before the builder produces its Gson instance.
 */
package com.fenratra.designer.rest.trigger.json;

import com.fenratra.designer.rest.common.json.TypeAdapterRegistrar;
import com.fenratra.designer.rest.trigger.dto.DefaultTriggerCreateRequest;
import com.fenratra.designer.rest.trigger.dto.DefaultTriggerUpdateRequest;
import com.fenratra.designer.rest.trigger.dto.TriggerCreateRequest;
import com.fenratra.designer.rest.trigger.dto.TriggerListProperties;
import com.fenratra.designer.rest.trigger.dto.TriggerProperties;
import com.fenratra.designer.rest.trigger.dto.TriggerUpdateRequest;
import com.fenratra.designer.rest.trigger.dto.types.schedule.DailyRecurrence;
import com.fenratra.designer.rest.trigger.dto.types.schedule.IntervalRecurrence;
import com.fenratra.designer.rest.trigger.dto.types.schedule.MonthlyRecurrence;
import com.fenratra.designer.rest.trigger.dto.types.schedule.RecurrenceRule;
import com.fenratra.designer.rest.trigger.dto.types.schedule.WeeklyRecurrence;
import com.fenratra.designer.rest.trigger.model.RecurrenceType;
import com.google.gson.JsonDeserializer;
import com.google.gson.typeadapters.RuntimeTypeAdapterFactory;

/**
 * Type adapter factory for triggers.
 */
public class TriggerAdapters {

    /**
     * Get all type adapters.
     * @return The type adapters.
     */
    public static TypeAdapterRegistrar getRegistrar() {

        // Chooses the RecurrenceRule subclass from the JSON "type" field, matched against each
        // RecurrenceType's getValue() label; a label not registered here makes deserialization
        // fail.
        RuntimeTypeAdapterFactory<RecurrenceRule> adapterRecurrenceRuleFactory = RuntimeTypeAdapterFactory.of(RecurrenceRule.class, "type")
            .registerSubtype(IntervalRecurrence.class, RecurrenceType.INTERVAL.getValue())
            .registerSubtype(DailyRecurrence.class, RecurrenceType.DAILY.getValue())
            .registerSubtype(MonthlyRecurrence.class, RecurrenceType.MONTHLY.getValue())
            .registerSubtype(WeeklyRecurrence.class, RecurrenceType.WEEKLY.getValue());

        return builder -> {
            builder.registerTypeAdapterFactory(adapterRecurrenceRuleFactory);
            // Polymorphic deserialization of trigger properties
            builder.registerTypeAdapter(TriggerProperties.class, new TriggerPropertiesDeserializer());
            builder.registerTypeAdapter(TriggerListProperties.class, new TriggerListPropertiesDeserializer());
            // registerTypeAdapter matches only the exact declared type, so delegating to
            // DefaultTriggerCreateRequest.class does not re-enter this lambda; every create
            // request is built as that concrete class, which is the class the mappers cast it to.
            builder.registerTypeAdapter(TriggerCreateRequest.class, (JsonDeserializer<TriggerCreateRequest>) (json, typeOfT, context) -> context.deserialize(json, DefaultTriggerCreateRequest.class));
            builder.registerTypeAdapter(TriggerUpdateRequest.class, (JsonDeserializer<TriggerUpdateRequest>) (json, typeOfT, context) -> context.deserialize(json, DefaultTriggerUpdateRequest.class));
        };
    }

}

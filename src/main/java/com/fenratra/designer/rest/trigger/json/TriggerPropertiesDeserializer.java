/*
 * Does the same type-driven dispatch as the list deserializer but targets the detail properties
 * classes, which the mappers later cast request properties to. A missing type, an unresolvable
 * type or a type with no case below all end in JsonParseException.
 */
package com.fenratra.designer.rest.trigger.json;

import com.fenratra.designer.rest.trigger.dto.TriggerProperties;
import com.fenratra.designer.rest.trigger.dto.types.ftp.FTPTriggerProperties;
import com.fenratra.designer.rest.trigger.dto.types.mail.MailTriggerProperties;
import com.fenratra.designer.rest.trigger.dto.types.queue.QueueTriggerProperties;
import com.fenratra.designer.rest.trigger.dto.types.schedule.OneTimeSchedulingProperties;
import com.fenratra.designer.rest.trigger.dto.types.schedule.RecurringSchedulingProperties;
import com.fenratra.designer.rest.trigger.dto.types.url.UrlTriggerProperties;
import com.fenratra.designer.rest.trigger.model.TriggerType;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * Deserializer for TriggerProperties that handles polymorphic deserialization
 * based on the 'type' field in JSON.
 */
public class TriggerPropertiesDeserializer implements JsonDeserializer<TriggerProperties> {

    @Override
    public TriggerProperties deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        JsonObject jsonObj = json.getAsJsonObject();
        JsonElement typeElement = jsonObj.get("type");

        // Both an absent "type" key and "type": null are rejected before any lookup.
        if (typeElement == null || typeElement.isJsonNull()) {
            throw new JsonParseException("TriggerProperties must have a 'type' field.");
        }

        // getAsString gives the text of a string or number value; a JSON object in "type" throws
        // here instead of producing a name.
        String type = typeElement.getAsString();
        try {
            TriggerType tt = TriggerType.fromString(type);
            // Each branch deserializes into a concrete class, so this deserializer is not invoked
            // recursively.
            return switch (tt) {
                case URL -> context.deserialize(jsonObj, UrlTriggerProperties.class);
                case FTP -> context.deserialize(jsonObj, FTPTriggerProperties.class);
                case MAIL -> context.deserialize(jsonObj, MailTriggerProperties.class);
                case QUEUE -> context.deserialize(jsonObj, QueueTriggerProperties.class);
                case ONE_TIME -> context.deserialize(jsonObj, OneTimeSchedulingProperties.class);
                // All four recurring kinds land in RecurringSchedulingProperties, so the kind is
                // not narrowed any further at this step.
                case INTERVAL, DAILY, WEEKLY, MONTHLY -> context.deserialize(jsonObj, RecurringSchedulingProperties.class);
                // Reached only for TriggerType constants that are not listed in the cases above.
                default -> throw new JsonParseException("Unknown trigger properties type: " + type);
            };
        } catch (IllegalArgumentException e) {
            // Also catches IllegalArgumentException raised inside the nested deserialize calls,
            // since they run inside the try.
            throw new JsonParseException("Unknown trigger properties type: " + type, e);
        }
    }
}

/*
 * Turns a JSON object into the list-view properties class for its trigger kind. The "type" field
 * is resolved through TriggerType.fromString, and the switch hands the whole object to the
 * matching concrete class. Because the object is passed unchanged, the "type" value also fills
 * that record's own type component. The four recurring kinds all share one class.
 */
package com.fenratra.designer.rest.trigger.json;

import com.fenratra.designer.rest.trigger.dto.TriggerListProperties;
import com.fenratra.designer.rest.trigger.dto.types.ftp.FTPTriggerListProperties;
import com.fenratra.designer.rest.trigger.dto.types.mail.MailTriggerListProperties;
import com.fenratra.designer.rest.trigger.dto.types.queue.QueueTriggerListProperties;
import com.fenratra.designer.rest.trigger.dto.types.schedule.OneTimeSchedulingListProperties;
import com.fenratra.designer.rest.trigger.dto.types.schedule.RecurringSchedulingListProperties;
import com.fenratra.designer.rest.trigger.dto.types.url.UrlTriggerListProperties;
import com.fenratra.designer.rest.trigger.model.TriggerType;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * Deserializer for TriggerListProperties that handles polymorphic deserialization
 * based on the 'type' field in JSON.
 */
public class TriggerListPropertiesDeserializer implements JsonDeserializer<TriggerListProperties> {

    @Override
    public TriggerListProperties deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // A non-object input such as an array or a bare string fails here with Gson's
        // IllegalStateException, which the catch below does not turn into a JsonParseException.
        JsonObject jsonObj = json.getAsJsonObject();
        JsonElement typeElement = jsonObj.get("type");

        // An absent key and an explicit JSON null are both treated as a missing type.
        if (typeElement == null || typeElement.isJsonNull()) {
            throw new JsonParseException("TriggerProperties must have a 'type' field.");
        }

        String type = typeElement.getAsString();
        try {
            TriggerType tt = TriggerType.fromString(type);
            return switch (tt) {
                // Passing a concrete class rather than the interface keeps the context from
                // calling this deserializer again.
                case URL -> context.deserialize(jsonObj, UrlTriggerListProperties.class);
                case FTP -> context.deserialize(jsonObj, FTPTriggerListProperties.class);
                case MAIL -> context.deserialize(jsonObj, MailTriggerListProperties.class);
                case QUEUE -> context.deserialize(jsonObj, QueueTriggerListProperties.class);
                case ONE_TIME -> context.deserialize(jsonObj, OneTimeSchedulingListProperties.class);
                case INTERVAL, DAILY, WEEKLY, MONTHLY -> context.deserialize(jsonObj, RecurringSchedulingListProperties.class);
                default -> throw new JsonParseException("Unknown trigger properties type: " + type);
            };
        } catch (IllegalArgumentException e) {
            // Any IllegalArgumentException, whether from fromString or from the nested
            // deserialization, is rethrown as JsonParseException carrying the raw type text.
            throw new JsonParseException("Unknown trigger properties type: " + type, e);
        }
    }
}

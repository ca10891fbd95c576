/*
 * Validates queue trigger properties. It requires a connection name, a polling interval of at
 * least one second and a queue name. It also requires a message deletion policy, a deletion timing
 * and a concurrency policy, each of which must be accepted by its fromString or the request fails
 * with 2101 and the parameter key.
 */
package com.fenratra.designer.rest.trigger.validator;

import com.fenratra.designer.rest.common.exception.RestException;
import com.fenratra.designer.rest.common.http.RequestParams;
import com.fenratra.designer.rest.common.util.ValidationUtils;
import com.fenratra.designer.rest.trigger.dto.TriggerProperties;
import com.fenratra.designer.rest.trigger.dto.types.queue.QueueTriggerProperties;
import com.fenratra.designer.rest.trigger.model.ConcurrencyPolicy;
import com.fenratra.designer.rest.trigger.model.DeletionTiming;
import com.fenratra.designer.rest.trigger.model.MessageDeletionPolicy;
import com.infoteria.fenratra.flowengine2.schedule.SchedulerClient;
import com.infoteria.fenratra.security.aac.AACRestClient;

public class QueueTriggerValidator extends AbstractTriggerValidator {

    public QueueTriggerValidator(AACRestClient client, SchedulerClient schedulerClient) {
        super(client, schedulerClient);
    }

    @Override
    protected void validateTriggerSpecificProperties(TriggerProperties properties) throws RestException {
        // Any other properties type is rejected with code 5000.
        final QueueTriggerProperties props = ValidationUtils.checkAndCast(properties, QueueTriggerProperties.class,
                5000);

        required(RequestParams.CONNECTION_NAME.getKey(), props.connectionName());
        // The presence check runs before the comparison. An interval of 0 yields 2001, as in the
        // interval schedule validator.
        required(RequestParams.INTERVAL_SECONDS.getKey(), props.intervalSeconds());
        if (props.intervalSeconds() < 1) {
            throw new RestException(2001, RequestParams.INTERVAL_SECONDS.getKey());
        }
        // Only presence is checked for the queue name; its format is not validated here.
        required(RequestParams.QUEUE_NAME.getKey(), props.queueName());

        // Each enum value is checked in two steps: it must be present, then parsed. The parse
        // exception is not attached as the cause.
        required(RequestParams.MESSAGE_DELETION_POLICY.getKey(), props.messageDeletionPolicy());
        try {
            MessageDeletionPolicy.fromString(props.messageDeletionPolicy());
        } catch (final IllegalArgumentException e) {
            throw new RestException(2101,
                    RequestParams.MESSAGE_DELETION_POLICY.getKey());
        }

        // The deletion timing is required regardless of which message deletion policy was chosen.
        required(RequestParams.DELETION_TIMING.getKey(), props.deletionTiming());
        try {
            DeletionTiming.fromString(props.deletionTiming());
        } catch (final IllegalArgumentException e) {
            throw new RestException(2101,
                    RequestParams.DELETION_TIMING.getKey());
        }

        // The concurrency policy uses the same fromString check as the mail validator.
        required(RequestParams.CONCURRENCY_POLICY.getKey(), props.concurrencyPolicy());
        try {
            ConcurrencyPolicy.fromString(props.concurrencyPolicy());
        } catch (final IllegalArgumentException e) {
            throw new RestException(2101,
                    RequestParams.CONCURRENCY_POLICY.getKey());
        }
    }

}

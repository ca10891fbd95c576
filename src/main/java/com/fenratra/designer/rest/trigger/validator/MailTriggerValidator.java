/*
 * Validates mail trigger properties: a connection name, a deletion policy, a same-transaction
 * flag, an HTML handling mode and a concurrency policy are all required. Each enum-like value must
 * be accepted by its fromString, or the request fails with 2101 and the parameter key. The flag
 * for deleting on a return value is required only when the deletion policy resolves to the same
 * mailbox action as DEPENDS_ON_RETURN_VALUE.
 */
package com.fenratra.designer.rest.trigger.validator;

import com.fenratra.designer.rest.common.exception.RestException;
import com.fenratra.designer.rest.common.http.RequestParams;
import com.fenratra.designer.rest.common.util.ValidationUtils;
import com.fenratra.designer.rest.trigger.dto.TriggerProperties;
import com.fenratra.designer.rest.trigger.dto.types.mail.MailTriggerProperties;
import com.fenratra.designer.rest.trigger.model.ConcurrencyPolicy;
import com.fenratra.designer.rest.trigger.model.HtmlMailHandling;
import com.fenratra.designer.rest.trigger.model.MailDeletionPolicy;
import com.infoteria.fenratra.flowengine2.schedule.SchedulerClient;
import com.infoteria.fenratra.security.aac.AACRestClient;

public class MailTriggerValidator extends AbstractTriggerValidator {

    public MailTriggerValidator(AACRestClient client, SchedulerClient schedulerClient) {
        super(client, schedulerClient);
    }

    @Override
    protected void validateTriggerSpecificProperties(TriggerProperties properties) throws RestException {
        // A properties object of any other type is rejected with code 5000.
        final MailTriggerProperties props = ValidationUtils.checkAndCast(properties, MailTriggerProperties.class,
                5000);

        required(RequestParams.CONNECTION_NAME.getKey(), props.connectionName());

        required(RequestParams.MAIL_DELETION_POLICY.getKey(), props.mailDeletionPolicy());
        try {
            // The policy is compared by its mailbox action rather than by its enum constant.
            final int mailboxAction = MailDeletionPolicy.fromString(props.mailDeletionPolicy()).getMailboxAction();
            if (mailboxAction == MailDeletionPolicy.DEPENDS_ON_RETURN_VALUE.getMailboxAction()) {
                // This is the only conditional requirement in the mail checks; with any other
                // deletion policy, deleteOnReturnValue may be absent.
                required(RequestParams.DELETE_ON_RETURN_VALUE.getKey(), props.deleteOnReturnValue());
            }
        } catch (final IllegalArgumentException e) {
            // Unlike checkMode, the parse exception is not attached as the cause.
            throw new RestException(2101,
                    RequestParams.MAIL_DELETION_POLICY.getKey());
        }

        required(RequestParams.SAME_TRANSACTION.getKey(), props.sameTransaction());
        // The presence check runs before the parse, so a missing value is reported as missing
        // rather than as 2101.
        required(RequestParams.HTML_HANDLING.getKey(), props.htmlHandling());
        try {
            HtmlMailHandling.fromString(props.htmlHandling());
        } catch (final IllegalArgumentException e) {
            throw new RestException(2101,
                    RequestParams.HTML_HANDLING.getKey());
        }

        // The same required-then-parse pattern is used for the concurrency policy.
        required(RequestParams.CONCURRENCY_POLICY.getKey(), props.concurrencyPolicy());
        try {
            ConcurrencyPolicy.fromString(props.concurrencyPolicy());
        } catch (final IllegalArgumentException e) {
            throw new RestException(2101,
                    RequestParams.CONCURRENCY_POLICY.getKey());
        }
    }

}

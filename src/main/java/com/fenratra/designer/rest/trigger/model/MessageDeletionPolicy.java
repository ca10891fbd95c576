package com.fenratra.designer.rest.trigger.model;

import java.util.Arrays;

public enum MessageDeletionPolicy {
    ALWAYS("always"), ONLY_SUCCEEDED("onlySucceeded");

    private final String value;

    MessageDeletionPolicy(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return value;
    }

    public static MessageDeletionPolicy fromString(String text) {
        if (text != null) {
            for (MessageDeletionPolicy policy : MessageDeletionPolicy.values()) {
                if (text.equalsIgnoreCase(policy.value)) {
                    return policy;
                }
            }
        }
        throw new IllegalArgumentException(
                String.format("No MessageDeletionPolicy constant found for value '%s'. Valid values are: %s", text,
                        Arrays.toString(MessageDeletionPolicy.values())));
    }

    // Maps a legacy delete code to a deletion strategy
    public static DeletionStrategy fromLegacyCode(int legacyDeleteCode) {
        // Only codes 1, 2 and 3 are accepted; code 2 always pairs ALWAYS with BEFORE_START, so
        // ONLY_SUCCEEDED never comes back with BEFORE_START.
        return switch (legacyDeleteCode) {
            case 3 ->  // Always, after end
                new DeletionStrategy(ALWAYS, DeletionTiming.AFTER_END);
            case 1 ->  // Only succeeded
                new DeletionStrategy(ONLY_SUCCEEDED, DeletionTiming.AFTER_END);
            case 2 ->  // Before start
                new DeletionStrategy(ALWAYS, DeletionTiming.BEFORE_START);
            default -> throw new IllegalArgumentException("Unknown legacy delete code: " + legacyDeleteCode);
        };
    }

    // Converts a policy and timing back to a legacy delete code
    public static int toLegacyCode(MessageDeletionPolicy policy, DeletionTiming timing) {
        // Timing is checked first, so ONLY_SUCCEEDED with BEFORE_START also gives 2 and reads back
        // as ALWAYS; a null policy or timing falls through to 3.
        if (timing == DeletionTiming.BEFORE_START) {
            return 2; // Before start takes precedence
        } else if (policy == ONLY_SUCCEEDED) {
            return 1; // After end, only if succeeded
        } else {
            return 3; // After end, always
        }
    }
}

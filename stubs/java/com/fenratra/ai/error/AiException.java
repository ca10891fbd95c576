// Stand-in for the AI module's error: a code and, for rate limits, the time the limit resets.
package com.fenratra.ai.error;

public class AiException extends Exception {

    private final String code;
    private final Long resetAt;

    public AiException(String code, String message, Long resetAt) {
        super(message);
        this.code = code;
        this.resetAt = resetAt;
    }

    public String getCode() {
        return code;
    }

    public Long getResetAt() {
        return resetAt;
    }
}

package com.fenratra.designer.rest.common.log;

/**
 * Runtime exception thrown when logger initialization fails.
 *
 */
class LoggerInitializationException extends RuntimeException {

    /**
     * Unchecked, so createLogger callers need not declare it; the cause keeps the original
     * failure.
     */
    public LoggerInitializationException(String message, Throwable cause) {
        super(message, cause);
    }
}

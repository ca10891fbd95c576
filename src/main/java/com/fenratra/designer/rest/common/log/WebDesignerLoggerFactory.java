package com.fenratra.designer.rest.common.log;

import com.infoteria.fenratra.log.Logger;

/**
 * Factory for creating Logger instances with proper initialization.
 * Provides a standardized way to create loggers across the Web Designer components.
 *
 */
public class WebDesignerLoggerFactory {

    /**
     * Package used when callers do not name one.
     */
    private static final String DEFAULT_LOG_PACKAGE = "com.fenratra.designer.rest";

    private WebDesignerLoggerFactory() {
        // Prevent instantiation
    }

    /**
     * Creates a Logger instance for the default package.
     *
     * @return a Logger instance
     * @throws LoggerInitializationException if logger initialization fails
     */
    public static Logger createDefaultLogger() {
        return createLogger(DEFAULT_LOG_PACKAGE);
    }

    /**
     * Creates a Logger instance for the specified package.
     *
     * @param logPackage the package name for the logger
     * @return a Logger instance
     * @throws LoggerInitializationException if logger initialization fails
     */
    public static Logger createLogger(String logPackage) {
        try {
            // Every exception from the Logger constructor, checked or not, is wrapped as unchecked
            // with the package name in the message.
            return new Logger(logPackage);
        } catch (Exception e) {
            throw new LoggerInitializationException(
                "Failed to initialize logger for package: " + logPackage, e);
        }
    }
}

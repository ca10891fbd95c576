package com.fenratra.designer.rest.common.messages;

import java.util.ResourceBundle;

import com.infoteria.fenratra.util.resource.MessageFormatByResource;

/**
 * Log messages by code, from LogInfoResourceBundle, as ErrorInfo has its error texts.
 */
public class LogInfo extends MessageFormatByResource {

    private static LogInfo _instance = new LogInfo();

    public static LogInfo getInstance() {
        return _instance;
    }

    protected LogInfo() {
        super("API", ResourceBundle.getBundle(LogInfo.class.getName() + "ResourceBundle"));
    }
}

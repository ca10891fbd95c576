package com.fenratra.designer.rest.definition.common.sax;

import com.fenratra.designer.rest.common.util.LANG;
import com.infoteria.fenratra.log.Logger;

import java.util.function.Consumer;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Abstract base class for SAX handlers that process definition elements
 * and emit domain objects via a callback. Provides common utilities and a
 * callback mechanism for all element handlers.
 *
 * @param <T> the type of element this handler emits
 */
public abstract class AbstractCommonSaxHandler<T> extends DefaultHandler {

    /** Language utility for resource bundle access. */
    protected final LANG _lang;

    /** Logger for reporting parsing events and errors. */
    protected final Logger _logger;

    /** Callback to be invoked when an element is fully processed. */
    private Consumer<T> _callback;

    /**
     * Constructor for initializing the handler with a logger and language utility.
     *
     * @param logger the logger to use
     * @param lang   the language utility
     */
    public AbstractCommonSaxHandler(Logger logger, LANG lang) {
        this._lang = lang;
        this._logger = logger;
    }

    /**
     * Sets the callback to be invoked when an element is fully processed.
     *
     * @param callback the callback to invoke
     */
    public void setCallback(Consumer<T> callback) {
        _callback = callback;
    }

    /**
     * Invokes the callback with the given object.
     *
     * @param obj the object to pass to the callback
     */
    protected void accept(T obj) {
        if (_callback != null) {
            _callback.accept(obj);
        }
    }

    /**
     * Retrieves a Boolean attribute, returning a default if not present.
     *
     * @param attributes    the SAX attributes
     * @param name          the name of the attribute to retrieve
     * @param defaultValue  the default value to return if attribute is absent
     * @return the Boolean value of the attribute or default
     */
    protected Boolean getBooleanAttributeOrDefault(Attributes attributes, String name, Boolean defaultValue) {
        String value = attributes.getValue(name);
        return (value != null) ? Boolean.valueOf(value) : defaultValue;
    }

    /**
     * Retrieves a string attribute, returning a default or null if not present.
     *
     * @param attributes    the SAX attributes
     * @param name          the name of the attribute to retrieve
     * @param defaultValue  the default value to return if attribute is absent
     * @return the string value of the attribute or default/null
     */
    protected String getStringAttributeOrDefaultOrNull(Attributes attributes, String name, String defaultValue) {
        String value = attributes.getValue(name);
        return (value != null) ? value : defaultValue;
    }

    /**
     * Checks if the local name matches the given element.
     *
     * @param localName the local name of the element
     * @param expected  the expected element name
     * @return true if the local name matches the expected
     */
    protected boolean isElement(String localName, String expected) {
        return expected.equals(localName);
    }
}

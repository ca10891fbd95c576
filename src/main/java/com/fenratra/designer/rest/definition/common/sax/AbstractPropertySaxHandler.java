package com.fenratra.designer.rest.definition.common.sax;

import com.fenratra.designer.rest.common.util.LANG;
import com.fenratra.designer.rest.definition.common.model.ChildAcceptor;
import com.fenratra.designer.rest.definition.common.model.Listener;
import com.fenratra.designer.rest.definition.common.model.PropertyListener;
import com.fenratra.designer.rest.definition.common.xml.AttributeKey;
import com.fenratra.designer.rest.definition.property.ListenerClass;
import com.fenratra.designer.rest.definition.property.PropertyListenerClass;
import com.fenratra.designer.rest.definition.property.PropertyType;
import com.fenratra.designer.rest.definition.property.model.BooleanProperty;
import com.fenratra.designer.rest.definition.property.model.ChoiceProperty;
import com.fenratra.designer.rest.definition.property.model.ColorProperty;
import com.fenratra.designer.rest.definition.property.model.ComponentNameProperty;
import com.fenratra.designer.rest.definition.property.model.ConnectionProperty;
import com.fenratra.designer.rest.definition.property.model.DateProperty;
import com.fenratra.designer.rest.definition.property.model.DatetimeProperty;
import com.fenratra.designer.rest.definition.property.model.DecimalProperty;
import com.fenratra.designer.rest.definition.property.model.DoubleProperty;
import com.fenratra.designer.rest.definition.property.model.EditableChoiceProperty;
import com.fenratra.designer.rest.definition.property.model.ExceptionProperty;
import com.fenratra.designer.rest.definition.property.model.GroupProperty;
import com.fenratra.designer.rest.definition.property.model.HolidayProperty;
import com.fenratra.designer.rest.definition.property.model.InputFieldProperty;
import com.fenratra.designer.rest.definition.property.model.IntProperty;
import com.fenratra.designer.rest.definition.property.model.LoopProcessProperty;
import com.fenratra.designer.rest.definition.property.model.PasswordProperty;
import com.fenratra.designer.rest.definition.property.model.PathResolverProperty;
import com.fenratra.designer.rest.definition.property.model.PluginCallProperty;
import com.fenratra.designer.rest.definition.property.model.PropertyBase;
import com.fenratra.designer.rest.definition.property.model.PropertyNameProperty;
import com.fenratra.designer.rest.definition.property.model.RemoteFileProperty;
import com.fenratra.designer.rest.definition.property.model.StreamPassThroughProperty;
import com.fenratra.designer.rest.definition.property.model.StringProperty;
import com.fenratra.designer.rest.definition.property.model.SubflowProperty;
import com.fenratra.designer.rest.definition.property.model.TimeProperty;
import com.fenratra.designer.rest.definition.property.model.VariantProperty;
import com.fenratra.designer.rest.definition.property.model.XMLProperty;
import com.fenratra.designer.rest.definition.property.model.XPathProperty;
import com.infoteria.fenratra.log.Logger;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Abstract SAX handler for parsing property-related elements in definitions.
 * <p>
 * This class provides utility methods, listener and property listener configurers,
 * and a state stack for parsing. Subclasses should extend this to handle
 * specific types of property elements.
 * </p>
 *
 * @param <T> the type of object this handler emits via its callback
 */
public abstract class AbstractPropertySaxHandler<T> extends AbstractCommonSaxHandler<T> {

    /**
     * Map of listener configurers, each associating a ListenerClass
     * with a ListenerConfigurer that configures a Listener based on XML attributes.
     */
    protected static final Map<ListenerClass, ListenerConfigurer> LISTENER_CONFIGURERS = Map.ofEntries(
        Map.entry(ListenerClass.EDIT_PROPERTY, (ListenerConfigurer) (listener, attr) -> {
            listener.setProperty(attr.getValue(AttributeKey.PROPERTY.getKey()));
            listener.setSwitch(attr.getValue(AttributeKey.SWITCH.getKey()));
            listener.setMenuItem(attr.getValue(AttributeKey.MENU_ITEM.getKey()));
        }),
        Map.entry(ListenerClass.FILE_EDIT_PROPERTY, (ListenerConfigurer) (listener, attr) -> {
            listener.setProperty(attr.getValue(AttributeKey.PROPERTY.getKey()));
            listener.setSwitch(attr.getValue(AttributeKey.SWITCH.getKey()));
            listener.setMenuItem(attr.getValue(AttributeKey.MENU_ITEM.getKey()));
        }),
        Map.entry(ListenerClass.SUB_FLOW_CONTROLLER, (ListenerConfigurer) (listener, attr) -> {
            listener.setProperty(attr.getValue(AttributeKey.PROPERTY.getKey()));
            listener.setMenuItem(attr.getValue(AttributeKey.MENU_ITEM.getKey()));
        }),
        Map.entry(ListenerClass.SEARCH_CONDITION_SPEC, (ListenerConfigurer) (listener, attr) -> {
            listener.setProperty(attr.getValue(AttributeKey.PROPERTY.getKey()));
        }),
        Map.entry(ListenerClass.SEARCH_EXTERNAL_FILE, (ListenerConfigurer) (listener, attr) -> {
            listener.setFilepathProp(attr.getValue(AttributeKey.FILEPATH_PROP.getKey()));
            listener.setEncodingProp(attr.getValue(AttributeKey.ENCODING_PROP.getKey()));
        }),
        Map.entry(ListenerClass.REPLACE_COMPONENT, (ListenerConfigurer) (listener, attr) -> {
            listener.setCaption(attr.getValue(AttributeKey.CAPTION.getKey()));
            String calcEnabled = attr.getValue(AttributeKey.CALC_ENABLED.getKey());
            if (calcEnabled != null) listener.setCalcEnabled(Boolean.parseBoolean(calcEnabled));
            String ignoreInvisible = attr.getValue(AttributeKey.IGNORE_INVISIBLE.getKey());
            if (ignoreInvisible != null) listener.setIgnoreInvisible(Boolean.parseBoolean(ignoreInvisible));
        }),
        Map.entry(ListenerClass.REPLACE_FUNCTION, (ListenerConfigurer) (listener, attr) -> {
            listener.setCaption(attr.getValue(AttributeKey.CAPTION.getKey()));
            String calcEnabled = attr.getValue(AttributeKey.CALC_ENABLED.getKey());
            if (calcEnabled != null) listener.setCalcEnabled(Boolean.parseBoolean(calcEnabled));
            String ignoreInvisible = attr.getValue(AttributeKey.IGNORE_INVISIBLE.getKey());
            if (ignoreInvisible != null) listener.setIgnoreInvisible(Boolean.parseBoolean(ignoreInvisible));
        }),
        Map.entry(ListenerClass.ICON_REPLACE, (ListenerConfigurer) (listener, attr) -> {
            listener.setIcon(attr.getValue(AttributeKey.ICON.getKey()));
            listener.setLabel(attr.getValue(AttributeKey.LABEL.getKey()));
        }),
        Map.entry(ListenerClass.LAUNCH_EXTERNAL_APP, (ListenerConfigurer) (listener, attr) -> {
            listener.setCommand(attr.getValue(AttributeKey.COMMAND.getKey()));
            listener.setAppName(attr.getValue(AttributeKey.APP_NAME.getKey()));
            listener.setMenuItem(attr.getValue(AttributeKey.MENU_ITEM.getKey()));
            listener.setExecDir(attr.getValue(AttributeKey.EXEC_DIR.getKey()));
        }),
        Map.entry(ListenerClass.SELECT_TEMPLATE, (ListenerConfigurer) (listener, attr) -> {
            listener.setFilename(attr.getValue(AttributeKey.FILENAME.getKey()));
        }),
        Map.entry(ListenerClass.REPLACE_CALC, (ListenerConfigurer) (listener, attr) -> { }),
        Map.entry(ListenerClass.DATE_TIME_EX_CONTROLLER, (ListenerConfigurer) (listener, attr) -> { }),
        Map.entry(ListenerClass.REGEXP_EDITOR, (ListenerConfigurer) (listener, attr) -> {
            listener.setMenuItem(attr.getValue(AttributeKey.MENU_ITEM.getKey()));
            listener.setProperty(attr.getValue(AttributeKey.PROPERTY.getKey()));
            listener.setTestClass(attr.getValue(AttributeKey.TEST_CLASS.getKey()));
        }),
        Map.entry(ListenerClass.TABLE_DB_SQL_PROPERTY_EDITOR, (ListenerConfigurer) (listener, attr) -> { }),
        Map.entry(ListenerClass.FUNCTION_INVOKE_CONTROLLER, (ListenerConfigurer) (listener, attr) -> { }),
        Map.entry(ListenerClass.FUNCTION_BUILDER_RUNNER, (ListenerConfigurer) (listener, attr) -> { }),
        Map.entry(ListenerClass.SUB_FUNCTION_CONTROLLER, (ListenerConfigurer) (listener, attr) -> {
            listener.setMenuItem(attr.getValue(AttributeKey.MENU_ITEM.getKey()));
            listener.setProperty(attr.getValue(AttributeKey.PROPERTY.getKey()));
        })
    );

    /**
     * Map of property listener configurers, each associating a PropertyListenerClass
     * with a PropertyListenerConfigurer that configures a PropertyListener based on XML attributes.
     */
    protected static final Map<PropertyListenerClass, PropertyListenerConfigurer> PROPERTY_LISTENER_CONFIGURERS = Map.ofEntries(
        Map.entry(PropertyListenerClass.SIMPLE_PROPERTY_CONTROLLER, (PropertyListenerConfigurer) (listener, attr) -> {
            listener.setValue(attr.getValue(AttributeKey.VALUE.getKey()));
        }),
        Map.entry(PropertyListenerClass.DESCRIPTION_SYNCHRONIZER, (PropertyListenerConfigurer) (listener, attr) -> { }),
        Map.entry(PropertyListenerClass.CONNECTOR_CONTROLLER, (PropertyListenerConfigurer) (listener, attr) -> {
            listener.setMode(attr.getValue(AttributeKey.MODE.getKey()));
        }),
        Map.entry(PropertyListenerClass.FUNCTION_OUTPUT_PROPERTY_LISTENER, (PropertyListenerConfigurer) (listener, attr) -> {
            String drawNumber = attr.getValue(AttributeKey.DRAW_NUMBER.getKey());
            if (drawNumber != null) listener.setDrawNumber(Boolean.parseBoolean(drawNumber));
        }),
        Map.entry(PropertyListenerClass.TABLE_VALUE_COLUMN_LISTENER, (PropertyListenerConfigurer) (listener, attr) -> { }),
        Map.entry(PropertyListenerClass.TABLE_DB_SQL_LISTENER, (PropertyListenerConfigurer) (listener, attr) -> { })
    );

    /**
     * Stack for managing parsing context (e.g., currently open elements or tags).
     */
    protected final Deque<Object> _stack = new ArrayDeque<>();

    /**
     * Stack of raw element names for use by subclasses while parsing.
     */
    protected final Deque<String> _elementStack = new ArrayDeque<>();

    /**
     * Buffer for accumulating character data as it is streamed from the parser.
     */
    protected final StringBuilder _charactersBuffer = new StringBuilder();

    /**
     * Reference to the property currently being parsed.
     */
    protected PropertyBase _currentProperty;

    /**
     * Flag that indicates whether the parser is currently capturing the content of an <xml> property.
     * <p>
     * When <code>true</code>, character data (character callbacks) is appended to <code>_xmlBuffer</code>;
     * when <code>false</code>, it is appended to <code>_charactersBuffer</code>.
     * </p>
     */
    protected boolean _captureXmlContent = false;

    /**
     * Buffer for accumulating the raw XML content of an <xml> property.
     * <p>
     * This buffer collects all character data received while <code>_captureXmlContent</code> is <code>true</code>.
     * It is reset (<code>setLength(0)</code>) at the start of each new <xml> property.
     * </p>
     */
    protected final StringBuilder _xmlBuffer = new StringBuilder();

    /**
     * Constructs an AbstractPropertySaxHandler with the given logger and language utility.
     *
     * @param logger the logger
     * @param lang   the language utility
     */
    public AbstractPropertySaxHandler(Logger logger, LANG lang) {
        super(logger, lang);
    }

    /**
     * Handles character data within elements.
     * <p>
     * All character data is accumulated in {@code _charactersBuffer} for normal property values,
     * except while {@link #_captureXmlContent} is {@code true}, in which case it is escaped and
     * appended to {@code _xmlBuffer}.
     *
     * @param ch     the character array
     * @param start  the start position in the array
     * @param length the length of characters to read
     * @throws SAXException if parsing fails
     */
    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        if (_captureXmlContent) {
            _xmlBuffer.append(escapeXml(new String(ch, start, length)));
        } else {
            _charactersBuffer.append(ch, start, length);
        }
    }

    /**
     * Pops the current object from the stack.
     *
     * <p>Used when finishing the processing of a component or sub-element to retrieve the current context object.
     *
     * @param qName the XML qualified name of the element being closed (used for error context)
     * @return the object currently at the top of the stack
     * @throws IllegalStateException if the stack is empty unexpectedly
     */
    protected Object stackPop(String qName) {
        if (!_stack.isEmpty()) {
            return _stack.pop();
        } else {
            throw new IllegalStateException("Unexpected empty stack at endElement: " + qName);
        }
    }

    /**
     * Assigns a nested child to its parent (if the parent is a child acceptor).
     * <p>If the stack is not empty and its top element implements {@link ChildAcceptor},
     * this method calls its {@code acceptChild} method with the given child.
     *
     * @param child the object to be accepted as a child
     */
    protected void pushToParent(Object child) {
        if (!_stack.isEmpty()) {
            Object parent = _stack.peek();
            if (parent instanceof ChildAcceptor acceptor) {
                acceptor.acceptChild(child);
            }
        }
    }

    /**
     * Escapes special XML characters in a string.
     * @param input the raw string
     * @return the escaped string suitable for embedding in XML
     */
    protected String escapeXml(String input) {
        return input
            .replace("&", "&amp;")
            .replace("<", "&lt;")
            .replace(">", "&gt;")
            .replace("\"", "&quot;")
            .replace("'", "&apos;");
    }

    /**
     * Creates a property instance from the element attributes and populates its common fields.
     *
     * @param attributes the SAX attributes for the property
     * @return the created property
     */
    protected PropertyBase createPropertyFromAttributes(Attributes attributes) {
        String type = attributes.getValue(AttributeKey.TYPE.getKey());
        PropertyBase property = instantiatePropertyByType(type, attributes);

        property.setName(attributes.getValue(AttributeKey.NAME.getKey()));
        property.setType(type);
        property.setClassName(attributes.getValue(AttributeKey.CLASS.getKey()));
        property.setDisplayName(attributes.getValue(AttributeKey.DISPLAY_NAME.getKey()));
        property.setToolTip(attributes.getValue(AttributeKey.TOOL_TIP.getKey()));
        property.setEditor(attributes.getValue(AttributeKey.EDITOR.getKey()));
        property.setReplace(attributes.getValue(AttributeKey.REPLACE.getKey()));
        property.setUsemacro(attributes.getValue(AttributeKey.USEMACRO.getKey()));
        property.setLoadingDefault(attributes.getValue(AttributeKey.LOADING_DEFAULT.getKey()));
        property.setSave(getStringAttributeOrDefaultOrNull(attributes, AttributeKey.SAVE.getKey(), "always"));
        property.setRenderer(getStringAttributeOrDefaultOrNull(attributes, AttributeKey.RENDERER.getKey(), "plain"));
        property.setMapping(getStringAttributeOrDefaultOrNull(attributes, AttributeKey.MAPPING.getKey(), "true"));
        property.setVisible(getBooleanAttributeOrDefault(attributes, AttributeKey.VISIBLE.getKey(), true));
        property.setReadonly(getBooleanAttributeOrDefault(attributes, AttributeKey.READONLY.getKey(), false));
        property.setRequired(getBooleanAttributeOrDefault(attributes, AttributeKey.REQUIRED.getKey(), false));
        property.setDesigner(getBooleanAttributeOrDefault(attributes, AttributeKey.DESIGNER.getKey(), false));
        property.setDiff(getBooleanAttributeOrDefault(attributes, AttributeKey.DIFF.getKey(), true));
        return property;
    }

    /**
     * Instantiates the correct PropertyBase subclass based on the "type" string and attributes.
     *
     * <p>Only the attributes specific to the resolved property type are read and set
     * on the created instance.</p>
     *
     * <p>Subclasses can override this method if custom property types are needed.</p>
     *
     * @param type       the "type" string from the XML
     * @param attributes the SAX Attributes object for the property element
     * @return an instance of the correct PropertyBase subclass, or a generic PropertyBase if unknown
     */
    protected PropertyBase instantiatePropertyByType(String type, Attributes attributes) {
        PropertyType propertyType = PropertyType.fromString(type);

        PropertyBase property;
        switch (propertyType) {
            case STRING: {
                property = new StringProperty();
                break;
            }
            case INT: {
                property = new IntProperty();
                break;
            }
            case DOUBLE: {
                property = new DoubleProperty();
                break;
            }
            case DECIMAL: {
                property = new DecimalProperty();
                break;
            }
            case BOOLEAN: {
                BooleanProperty pBool = new BooleanProperty();
                pBool.setFalseDisplayName(attributes.getValue(AttributeKey.FALSE.getKey()));
                pBool.setTrueDisplayName(attributes.getValue(AttributeKey.TRUE.getKey()));
                property = pBool;
                break;
            }
            case CHOICE:
            case EDITABLE_CHOICE: {
                ChoiceProperty prop;
                if (PropertyType.EDITABLE_CHOICE == propertyType) {
                    prop = new EditableChoiceProperty();
                } else {
                    prop = new ChoiceProperty();
                }

                String choiceItemAttr = attributes.getValue(AttributeKey.CHOICE_ITEM.getKey());
                if (choiceItemAttr != null) {
                    prop.setChoiceItemRaw(choiceItemAttr);
                }
                property = prop;
                break;
            }
            case DATETIME: {
                property = new DatetimeProperty();
                break;
            }
            case DATE: {
                property = new DateProperty();
                break;
            }
            case TIME: {
                property = new TimeProperty();
                break;
            }
            case COLOR: {
                property = new ColorProperty();
                break;
            }
            case REMOTE_FILE: {
                RemoteFileProperty pRemote = new RemoteFileProperty();
                pRemote.setSelectionMode(attributes.getValue(AttributeKey.SELECTION_MODE.getKey()));
                property = pRemote;
                break;
            }
            case PATH_RESOLVER: {
                PathResolverProperty p = new PathResolverProperty();
                p.setTarget(attributes.getValue(AttributeKey.TARGET.getKey()));
                property = p;
                break;
            }
            case GROUP: {
                GroupProperty pGroup = new GroupProperty();
                pGroup.setUnfold(attributes.getValue(AttributeKey.UNFOLD.getKey()));
                pGroup.setInitialState(attributes.getValue(AttributeKey.INITIAL_STATE.getKey()));
                property = pGroup;
                break;
            }
            case SUBFLOW: {
                SubflowProperty pSub = new SubflowProperty();
                pSub.setAllowRecursive(attributes.getValue(AttributeKey.ALLOW_RECURSIVE.getKey()));
                pSub.setParam(attributes.getValue(AttributeKey.PARAM.getKey()));
                pSub.setStream(getBooleanAttributeOrDefault(attributes, AttributeKey.STREAM.getKey(), false));
                property = pSub;
                break;
            }
            case EXCEPTION: {
                ExceptionProperty pExc = new ExceptionProperty();
                pExc.setAllowRecursive(attributes.getValue(AttributeKey.ALLOW_RECURSIVE.getKey()));
                pExc.setParam(attributes.getValue(AttributeKey.PARAM.getKey()));
                property = pExc;
                break;
            }
            case CONNECTION: {
                ConnectionProperty pConn = new ConnectionProperty();
                pConn.setConnection(attributes.getValue(AttributeKey.CONNECTION.getKey()));
                pConn.setAllowNone(attributes.getValue(AttributeKey.ALLOW_NONE.getKey()));
                property = pConn;
                break;
            }
            case HOLIDAY: {
                property = new HolidayProperty();
                break;
            }
            case PASSWORD: {
                PasswordProperty pPass = new PasswordProperty();
                pPass.setKeyword(attributes.getValue(AttributeKey.KEYWORD.getKey()));
                property = pPass;
                break;
            }
            case LOOP_PROCESS: {
                LoopProcessProperty pLoop = new LoopProcessProperty();
                pLoop.setTargetConnectorState(attributes.getValue(AttributeKey.TARGET_CONNECTOR_STATE.getKey()));
                pLoop.setTargetConnectorName(attributes.getValue(AttributeKey.TARGET_CONNECTOR_NAME.getKey()));
                property = pLoop;
                break;
            }
            case STREAM_PASS_THROUGH: {
                StreamPassThroughProperty pStream = new StreamPassThroughProperty();
                pStream.setOutputState(attributes.getValue(AttributeKey.OUTPUT_STATE.getKey()));
                pStream.setOutputName(attributes.getValue(AttributeKey.OUTPUT_NAME.getKey()));
                pStream.setInputName(attributes.getValue(AttributeKey.INPUT_NAME.getKey()));
                property = pStream;
                break;
            }
            case XML: {
                XMLProperty pXml = new XMLProperty();
                pXml.setNormalizeWhitespace(attributes.getValue(AttributeKey.NORMALIZE_WHITESPACE.getKey()));
                property = pXml;

                // Start capturing the XML content of this property
                _captureXmlContent = true;
                _xmlBuffer.setLength(0);
                break;
            }
            case XPATH: {
                XPathProperty pXpath = new XPathProperty();
                pXpath.setSample(attributes.getValue(AttributeKey.SAMPLE.getKey()));
                pXpath.setSource(attributes.getValue(AttributeKey.SOURCE.getKey()));
                pXpath.setLocalVar(attributes.getValue(AttributeKey.LOCAL_VAR.getKey()));
                pXpath.setAdditionalVar(attributes.getValue(AttributeKey.ADDITIONAL_VAR.getKey()));
                property = pXpath;
                break;
            }
            case PLUGIN_CALL: {
                PluginCallProperty pPlugin = new PluginCallProperty();
                pPlugin.setComponent(attributes.getValue(AttributeKey.COMPONENT.getKey()));
                property = pPlugin;
                break;
            }
            case VARIANT: {
                VariantProperty pVariant = new VariantProperty();
                pVariant.setTypeProp(attributes.getValue(AttributeKey.TYPE_PROP.getKey()));
                pVariant.setTypeCol(attributes.getValue(AttributeKey.TYPE_COL.getKey()));
                property = pVariant;
                break;
            }
            case COMPONENT_NAME: {
                ComponentNameProperty pCompName = new ComponentNameProperty();
                pCompName.setRange(attributes.getValue(AttributeKey.RANGE.getKey()));
                property = pCompName;
                break;
            }
            case PROPERTY_NAME: {
                PropertyNameProperty pPropName = new PropertyNameProperty();
                pPropName.setTargetType(attributes.getValue(AttributeKey.TARGET_TYPE.getKey()));
                property = pPropName;
                break;
            }
            case INPUT_FIELD: {
                InputFieldProperty pInFld = new InputFieldProperty();
                pInFld.setTargetIndex(attributes.getValue(AttributeKey.TARGET_INDEX.getKey()));
                pInFld.setAddComponentName(attributes.getValue(AttributeKey.ADD_COMPONENT_NAME.getKey()));
                property = pInFld;
                break;
            }
            default: {
                property = new PropertyBase();
                break;
            }
        }
        return property;
    }

    /**
     * Functional interface for configuring a {@link Listener} object from XML attributes.
     *
     * <p>Used by the listener configurer map to customize the handling of listener objects
     * when a specific {@link ListenerClass} type is encountered during SAX parsing.</p>
     */
    @FunctionalInterface
    public interface ListenerConfigurer {
        void configure(Listener listener, Attributes attributes);
    }

    /**
     * Functional interface for configuring a {@link PropertyListener} object from XML attributes.
     *
     * <p>Used by the property listener configurer map to customize the handling of property listener objects
     * when a specific {@link PropertyListenerClass} type is encountered during SAX parsing.</p>
     */
    @FunctionalInterface
    public interface PropertyListenerConfigurer {
        void configure(PropertyListener listener, Attributes attributes);
    }
}

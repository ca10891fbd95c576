/*
 * Builds a tree of component-definition models from a streaming SAX parse of component XML.
 * startElement turns each recognised tag into a model object, fills attribute defaults, hands the
 * object to pushToParent and pushes it on the object stack `_stack`. A parallel `_elementStack` of
 * tag names lets `isInside` ask about ancestors. endElement pops objects, copies the text
 * collected since the last tag boundary into the object still open, builds choice items from their
 * refs and hands a finished root Component to `accept`. While `_captureXmlContent` is on, tags are
 * written into `_xmlBuffer` as raw XML instead of being modelled, until the enclosing property's
 * end tag turns capture off.
 */
package com.fenratra.designer.rest.definition.component.handler;

import com.fenratra.designer.rest.common.log.WebDesignerLoggerFactory;
import com.fenratra.designer.rest.common.util.LANG;
import com.fenratra.designer.rest.definition.common.model.AdditionalTarget;
import com.fenratra.designer.rest.definition.common.model.Case;
import com.fenratra.designer.rest.definition.common.model.ChoiceItem;
import com.fenratra.designer.rest.definition.common.model.ComponentRef;
import com.fenratra.designer.rest.definition.common.model.Connector;
import com.fenratra.designer.rest.definition.common.model.Default;
import com.fenratra.designer.rest.definition.common.model.DnDHandler;
import com.fenratra.designer.rest.definition.common.model.Exclude;
import com.fenratra.designer.rest.definition.common.model.GenericElement;
import com.fenratra.designer.rest.definition.common.model.Icon;
import com.fenratra.designer.rest.definition.common.model.Include;
import com.fenratra.designer.rest.definition.common.model.Listener;
import com.fenratra.designer.rest.definition.common.model.Message;
import com.fenratra.designer.rest.definition.common.model.Output;
import com.fenratra.designer.rest.definition.common.model.PropertyListener;
import com.fenratra.designer.rest.definition.common.model.Resource;
import com.fenratra.designer.rest.definition.common.model.Target;
import com.fenratra.designer.rest.definition.common.sax.AbstractPropertySaxHandler;
import com.fenratra.designer.rest.definition.common.xml.AttributeKey;
import com.fenratra.designer.rest.definition.component.ComponentDefineElementName;
import com.fenratra.designer.rest.definition.component.StreamFormat;
import com.fenratra.designer.rest.definition.component.model.AdditionalProp;
import com.fenratra.designer.rest.definition.component.model.Attribute;
import com.fenratra.designer.rest.definition.component.model.Category;
import com.fenratra.designer.rest.definition.component.model.Component;
import com.fenratra.designer.rest.definition.component.model.Field;
import com.fenratra.designer.rest.definition.component.model.FieldDef;
import com.fenratra.designer.rest.definition.component.model.FileDef;
import com.fenratra.designer.rest.definition.component.model.Input;
import com.fenratra.designer.rest.definition.component.model.Namespace;
import com.fenratra.designer.rest.definition.component.model.ObjectElement;
import com.fenratra.designer.rest.definition.component.model.Option;
import com.fenratra.designer.rest.definition.component.model.SubConnector;
import com.fenratra.designer.rest.definition.component.model.Variables;
import com.fenratra.designer.rest.definition.property.ListenerClass;
import com.fenratra.designer.rest.definition.property.PropertyListenerClass;
import com.fenratra.designer.rest.definition.property.model.ChoiceProperty;
import com.fenratra.designer.rest.definition.property.model.Filter;
import com.fenratra.designer.rest.definition.property.model.PathResolverProperty;
import com.fenratra.designer.rest.definition.property.model.PropertyBase;
import com.fenratra.designer.rest.definition.property.model.XMLProperty;
import com.infoteria.fenratra.log.Logger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * SAX handler that parses component definition XML into {@link Component} models.
 *
 * <p>Property subtypes are created from the attributes of the &lt;property&gt; start element.</p>
 */
public class ComponentSaxHandler extends AbstractPropertySaxHandler<Component> {


    /**
     * Delegates to the language constructor with English, so component language and choice-item
     * building use `LANG.en`.
     */
    public ComponentSaxHandler() {
        this(LANG.en);
    }

    /**
     * Supplies the default web-designer logger and keeps the caller's language.
     */
    public ComponentSaxHandler(LANG lang) {
        this(WebDesignerLoggerFactory.createDefaultLogger(), lang);
    }

    /**
     * The language given here is read later as `_lang`: its name is stamped on each root Component
     * and passed to `buildFromRef` when choice items are resolved.
     */
    public ComponentSaxHandler(Logger logger, LANG lang) {
        super(logger, lang);
    }

    /**
     * Dispatches on the tag name. Each modelled element is handed to pushToParent while its parent
     * is still on top of `_stack`, and only then pushed itself. Children therefore always see
     * their enclosing object on top, and each push here must be matched by a pop in endElement.
     */
    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        // Text collected for an earlier element must not leak into this one, so the buffer only
        // ever holds text since the latest tag boundary.
        _charactersBuffer.setLength(0);

        // XML content capturing mode (for XMLProperty template)
        if (_captureXmlContent) {
            // In capture mode the start tag is rebuilt as XML text. Nothing is pushed on either
            // stack, which matches endElement skipping its pops for captured tags.
            _xmlBuffer.append('<').append(qName);
            for (int i = 0; i < attributes.getLength(); i++) {
                // SAX hands over attribute values already unescaped, so they are passed through
                // escapeXml before being wrapped in double quotes. Otherwise a quote or angle
                // bracket in a value would break the rebuilt template.
                _xmlBuffer.append(' ').append(attributes.getQName(i))
                    .append("=\"").append(escapeXml(attributes.getValue(i))).append('"');
            }
            _xmlBuffer.append('>');
            // Returning here keeps captured tags off `_elementStack` and out of the model.
            return;
        }

        // The tag name is pushed for every non-captured element, including UNKNOWN ones that never
        // reach `_stack`. This keeps it balanced with the unconditional pop at the end of
        // endElement.
        _elementStack.push(qName);

        final ComponentDefineElementName elementName = ComponentDefineElementName.fromString(qName);
        switch (elementName) {
            // These tags create no object. Text inside VALUE and ALIAS is picked up in endElement
            // from the character buffer, and it is applied to whatever object is already open.
            case COMPONENT_DEFINE, XSC, VALUE, ALIAS, CLASS, PARAM -> {
                // Wrapper/text elements — ignored at start/end level
            }
            case COMPONENT -> {
                // An empty object stack means this component tag is the document root. A component
                // tag nested under any open object is read only as a named reference.
                Object parent = _stack.peek();
                if (parent == null) {
                    final Component component = new Component();
                    component.setLang(_lang.name());
                    component.setName(attributes.getValue(AttributeKey.NAME.getKey()));
                    component.setCategory(attributes.getValue(AttributeKey.CATEGORY.getKey()));
                    component.setIcon(attributes.getValue(AttributeKey.ICON.getKey()));
                    component.setToolTip(attributes.getValue(AttributeKey.TOOL_TIP.getKey()));
                    component.setRequiredLicense(attributes.getValue(AttributeKey.REQUIRED_LICENSE.getKey()));
                    // The name is set first because it is passed as the display-name fallback. For
                    // `<component name="csvRead">` with no display-name attribute, the display
                    // name becomes "csvRead".
                    component.setDisplayName(getStringAttributeOrDefaultOrNull(attributes,
                        AttributeKey.DISPLAY_NAME.getKey(),
                        component.getName()));
                    component.setType(getStringAttributeOrDefaultOrNull(attributes,
                        AttributeKey.TYPE.getKey(),
                        "normal"));
                    component.setTarget(getStringAttributeOrDefaultOrNull(attributes,
                        AttributeKey.TARGET.getKey(),
                        "both"));
                    // Boolean defaults differ per flag. Palette defaults to true, while the
                    // spt-icon and web-UI flags default to false.
                    component.setPalette(getBooleanAttributeOrDefault(attributes,
                        AttributeKey.PALETTE.getKey(),
                        true));
                    component.setSptIcon(getBooleanAttributeOrDefault(attributes,
                        AttributeKey.SPT_ICON.getKey(),
                        false));
                    component.setHasWebUI(getBooleanAttributeOrDefault(attributes,
                        AttributeKey.HAS_WEB_UI.getKey(),
                        false));
                    component.setWebUIRef(getStringAttributeOrDefaultOrNull(attributes,
                        AttributeKey.WEB_UI_REF.getKey(),
                        null));
                    // Only the root Component is pushed without pushToParent, since it has no
                    // parent object; it becomes the bottom of `_stack`.
                    _stack.push(component);
                } else {
                    // A nested component becomes a ComponentRef attached to its parent. Its end
                    // tag pops it, but it is never passed to accept.
                    final ComponentRef ref = new ComponentRef();
                    ref.setName(attributes.getValue(AttributeKey.NAME.getKey()));
                    pushToParent(ref);
                    _stack.push(ref);
                }
            }
            case RESOURCE -> {
                final Resource resource = new Resource();
                resource.setKey(attributes.getValue(AttributeKey.KEY.getKey()));
                pushToParent(resource);
                _stack.push(resource);
            }
            case PROPERTY -> {
                // The concrete property subtype is chosen from the start tag's attributes. It is
                // also remembered in `_currentProperty`, because the property end tag works on
                // that field rather than on the stack top.
                final PropertyBase property = createPropertyFromAttributes(attributes);
                _currentProperty = property;
                pushToParent(property);
                _stack.push(property);
            }
            case ADDITIONAL_PROP -> {
                final AdditionalProp additionalProp = new AdditionalProp();
                additionalProp.setName(attributes.getValue(AttributeKey.NAME.getKey()));
                additionalProp.setClassName(attributes.getValue(AttributeKey.CLASS.getKey()));
                pushToParent(additionalProp);
                _stack.push(additionalProp);
            }
            case CATEGORY -> {
                final Category category = new Category();
                category.setName(attributes.getValue(AttributeKey.NAME.getKey()));
                // The category name is read before the display name so it can serve as the
                // display-name fallback.
                category.setDisplayName(getStringAttributeOrDefaultOrNull(attributes,
                    AttributeKey.DISPLAY_NAME.getKey(),
                    category.getName()));
                category.setKey(attributes.getValue(AttributeKey.KEY.getKey()));
                category.setValue(attributes.getValue(AttributeKey.VALUE.getKey()));
                category.setReadonly(getBooleanAttributeOrDefault(attributes,
                    AttributeKey.READONLY.getKey(),
                    false));
                // Mapping is stored as a string whose fallback is the text "true", unlike
                // readonly, visible and stream-variables, which are parsed to booleans.
                category.setMapping(getStringAttributeOrDefaultOrNull(attributes,
                    AttributeKey.MAPPING.getKey(),
                    "true"));
                category.setVisible(getBooleanAttributeOrDefault(attributes,
                    AttributeKey.VISIBLE.getKey(),
                    true));
                category.setStreamVariables(getBooleanAttributeOrDefault(attributes,
                    AttributeKey.STREAM_VARIABLES.getKey(),
                    false));
                pushToParent(category);
                _stack.push(category);
            }
            case LISTENER -> {
                final Listener listener = new Listener();
                final String className = attributes.getValue(AttributeKey.CLASS.getKey());
                listener.setClassName(className);
                // The class attribute selects a configurer from LISTENER_CONFIGURERS. A class with
                // no entry in that map falls to the generic branch below.
                final ListenerClass listenerClass = ListenerClass.fromString(className);
                final ListenerConfigurer configurer = LISTENER_CONFIGURERS.get(listenerClass);
                if (configurer != null) {
                    configurer.configure(listener, attributes);
                } else {
                    // Save all attributes as otherAttributes for unknown listener classes
                    final Map<String, String> attrMap = new HashMap<>();
                    // The generic branch copies every attribute, including the class attribute
                    // itself. For example, `class="x" delay="5"` gives the map {class=x, delay=5}.
                    for (int i = 0; i < attributes.getLength(); i++) {
                        attrMap.put(attributes.getQName(i), attributes.getValue(i));
                    }
                    listener.setOtherAttributes(attrMap);
                }
                pushToParent(listener);
                _stack.push(listener);
            }
            case PROPERTY_LISTENER -> {
                final PropertyListener listener = new PropertyListener();
                final String className = attributes.getValue(AttributeKey.CLASS.getKey());
                listener.setClassName(className);
                // A property listener records its target attribute before configuration, whichever
                // branch handles the rest.
                listener.setTarget(attributes.getValue(AttributeKey.TARGET.getKey()));
                final PropertyListenerClass listenerClass = PropertyListenerClass.fromString(className);
                final PropertyListenerConfigurer configurer = PROPERTY_LISTENER_CONFIGURERS.get(listenerClass);
                if (configurer != null) {
                    configurer.configure(listener, attributes);
                } else {
                    // Save all attributes as otherAttributes for unknown property listener classes
                    final Map<String, String> attrMap = new HashMap<>();
                    for (int i = 0; i < attributes.getLength(); i++) {
                        attrMap.put(attributes.getQName(i), attributes.getValue(i));
                    }
                    listener.setOtherAttributes(attrMap);
                }
                pushToParent(listener);
                _stack.push(listener);
            }
            case INPUT -> {
                final Input input = new Input();
                // An input with no attributes gets location "top", accept "ALL" and count "1", and
                // define-stream is false.
                input.setLocation(getStringAttributeOrDefaultOrNull(attributes,
                    AttributeKey.LOCATION.getKey(),
                    "top"));
                input.setAccept(getStringAttributeOrDefaultOrNull(attributes,
                    AttributeKey.ACCEPT.getKey(),
                    "ALL"));
                // The default format falls back to a value derived from the accept setting. Accept
                // must therefore be set first, so that `getAccept()` already holds either the
                // attribute or "ALL".
                input.setDefault(getStringAttributeOrDefaultOrNull(attributes,
                    AttributeKey.DEFAULT.getKey(),
                    StreamFormat.getDefaultFromAccept(input.getAccept()).name()));
                input.setCount(getStringAttributeOrDefaultOrNull(attributes,
                    AttributeKey.COUNT.getKey(),
                    "1"));
                input.setDefineStream(getBooleanAttributeOrDefault(attributes,
                    AttributeKey.DEFINE_STREAM.getKey(),
                    false));
                pushToParent(input);
                _stack.push(input);
            }
            case SUB_CONNECTOR -> {
                final SubConnector subConnector = new SubConnector();
                subConnector.setAccept(getStringAttributeOrDefaultOrNull(attributes,
                    AttributeKey.ACCEPT.getKey(),
                    "ALL"));
                // Unlike input and output, a sub-connector's default has no fallback. Without the
                // attribute it stays null, and fields below it then get no format-specific
                // attributes.
                subConnector.setDefault(attributes.getValue(AttributeKey.DEFAULT.getKey()));
                subConnector.setCount(getStringAttributeOrDefaultOrNull(attributes,
                    AttributeKey.COUNT.getKey(),
                    "1"));
                subConnector.setDefineStream(getBooleanAttributeOrDefault(attributes,
                    AttributeKey.DEFINE_STREAM.getKey(),
                    false));
                pushToParent(subConnector);
                _stack.push(subConnector);
            }
            case OUTPUT -> {
                final Output output = new Output();
                output.setLocation(getStringAttributeOrDefaultOrNull(attributes,
                    AttributeKey.LOCATION.getKey(),
                    "bottom"));
                output.setState(getStringAttributeOrDefaultOrNull(attributes,
                    AttributeKey.STATE.getKey(),
                    "default"));
                output.setStreamPassThrough(attributes.getValue(AttributeKey.STREAM_PASS_THROUGH.getKey()));
                output.setRef(attributes.getValue(AttributeKey.REF.getKey()));
                output.setAccept(getStringAttributeOrDefaultOrNull(attributes,
                    AttributeKey.ACCEPT.getKey(),
                    "ALL"));
                output.setDefault(getStringAttributeOrDefaultOrNull(attributes,
                    AttributeKey.DEFAULT.getKey(),
                    StreamFormat.getDefaultFromAccept(output.getAccept()).name()));
                output.setAllowAny(getBooleanAttributeOrDefault(attributes,
                    AttributeKey.ALLOW_ANY.getKey(),
                    false));
                output.setLoop(getBooleanAttributeOrDefault(attributes,
                    AttributeKey.LOOP.getKey(),
                    false));
                pushToParent(output);
                _stack.push(output);
            }
            case FIELD_DEF -> {
                final FieldDef def = new FieldDef();
                // Field-definition readonly is kept as a string, with the text "false" as its
                // fallback.
                def.setReadonly(getStringAttributeOrDefaultOrNull(attributes,
                    AttributeKey.READONLY.getKey(),
                    "false"));
                pushToParent(def);
                _stack.push(def);
            }
            case FIELD -> {
                final Field field = new Field();
                field.setName(attributes.getValue(AttributeKey.NAME.getKey()));
                // Field type falls back to "String" whatever the stream format.
                field.setType(getStringAttributeOrDefaultOrNull(attributes, AttributeKey.TYPE.getKey(), "String"));
                // The stack is walked from its top (the field is not pushed yet), and the first
                // element is taken without a hasNext check, so the object stack must hold at least
                // one entry when a field starts. The first two entries are read as parent and
                // grandparent, and only the grandparent decides the stream format.
                final Iterator<Object> it = _stack.iterator();
                final Object parent = it.next();
                final Object grandParent = it.hasNext() ? it.next() : null;
                String defaultFormatType = null;
                // The three checks test distinct types, so at most one of them supplies the
                // format. A grandparent of any other type leaves the format null.
                if (grandParent instanceof Input input) {
                    defaultFormatType = input.getDefault();
                }
                if (grandParent instanceof Output output) {
                    defaultFormatType = output.getDefault();
                }
                if (grandParent instanceof SubConnector subConnector) {
                    defaultFormatType = subConnector.getDefault();
                }
                // The format name is compared exactly. For example, under `<input
                // default="FixedLength"><fielddef><field name="a"/>` the field gets startPosition,
                // length and fractionLength "0". Under an XML-format input it gets nodeType
                // "Element" and repeat "false". Any other format leaves these attributes unset.
                if (StreamFormat.FixedLength.name().equals(defaultFormatType)) {
                    field.setStartPosition(getStringAttributeOrDefaultOrNull(attributes,
                        AttributeKey.START_POSITION.getKey(),
                        "0"));
                    field.setLength(getStringAttributeOrDefaultOrNull(attributes,
                        AttributeKey.LENGTH.getKey(),
                        "0"));
                    field.setFractionLength(getStringAttributeOrDefaultOrNull(attributes,
                        AttributeKey.FRACTION_LENGTH.getKey(),
                        "0"));
                } else if (StreamFormat.XML.name().equals(defaultFormatType)) {
                    field.setNodeType(getStringAttributeOrDefaultOrNull(attributes,
                        AttributeKey.NODE_TYPE.getKey(),
                        "Element"));
                    field.setRepeat(getStringAttributeOrDefaultOrNull(attributes,
                        AttributeKey.REPEAT.getKey(),
                        "false"));
                    // Label is read only in the XML branch, and it has no fallback.
                    field.setLabel(getStringAttributeOrDefaultOrNull(attributes, AttributeKey.LABEL.getKey(), null));
                }
                pushToParent(field);
                _stack.push(field);
            }
            case NAMESPACE -> {
                final Namespace def = new Namespace();
                def.setPrefix(attributes.getValue(AttributeKey.PREFIX.getKey()));
                def.setURI(attributes.getValue(AttributeKey.URI.getKey()));
                pushToParent(def);
                _stack.push(def);
            }
            case VARIABLES -> {
                final Variables variables = new Variables();
                pushToParent(variables);
                _stack.push(variables);
            }
            case CHOICE_ITEM -> {
                final ChoiceItem choiceItem = new ChoiceItem();
                // The choice item only records its ref here. Whether the item is built from that
                // ref depends on the parent, and is handled in endElement.
                choiceItem.setChoiceItemRef(attributes.getValue(AttributeKey.REF.getKey()));
                pushToParent(choiceItem);
                _stack.push(choiceItem);
            }
            case INCLUDE -> {
                final Include include = new Include();
                include.setName(attributes.getValue(AttributeKey.NAME.getKey()));
                include.setDisplayName(attributes.getValue(AttributeKey.DISPLAY_NAME.getKey()));
                // The comparison is exact and case-sensitive. "true" gives true, while "TRUE",
                // "yes" or a missing attribute give false.
                include.setDefault("true".equals(attributes.getValue(AttributeKey.DEFAULT.getKey())));
                pushToParent(include);
                _stack.push(include);
            }
            case EXCLUDE -> {
                final Exclude exclude = new Exclude();
                exclude.setName(attributes.getValue(AttributeKey.NAME.getKey()));
                pushToParent(exclude);
                _stack.push(exclude);
            }
            case CASE -> {
                final Case caseElem = new Case();
                caseElem.setValue(attributes.getValue(AttributeKey.VALUE.getKey()));
                caseElem.setProperty(attributes.getValue(AttributeKey.PROPERTY.getKey()));
                pushToParent(caseElem);
                _stack.push(caseElem);
            }
            case FILTER -> {
                final Filter filter = new Filter();
                filter.setDescription(attributes.getValue(AttributeKey.DESCRIPTION.getKey()));
                filter.setExtensions(attributes.getValue(AttributeKey.EXTENSIONS.getKey()));
                pushToParent(filter);
                _stack.push(filter);
            }
            case TARGET -> {
                final Target target = new Target();
                target.setName(attributes.getValue(AttributeKey.NAME.getKey()));
                final String visibleAttr = attributes.getValue(AttributeKey.VISIBLE.getKey());
                // Each flag is set only when its attribute is present, so an absent one leaves the
                // model's own initial value. `Boolean.parseBoolean` is case-insensitive: "TRUE"
                // gives true, and "yes" gives false.
                if (visibleAttr != null) target.setVisible(Boolean.parseBoolean(visibleAttr));
                final String readonlyAttr = attributes.getValue(AttributeKey.READONLY.getKey());
                if (readonlyAttr != null) target.setReadonly(Boolean.parseBoolean(readonlyAttr));
                final String setNullAttr = attributes.getValue(AttributeKey.SET_NULL.getKey());
                if (setNullAttr != null) target.setSetNull(Boolean.parseBoolean(setNullAttr));
                target.setSet(attributes.getValue(AttributeKey.SET.getKey()));
                pushToParent(target);
                _stack.push(target);
            }
            case ADDITIONAL_TARGET -> {
                final AdditionalTarget target = new AdditionalTarget();
                target.setName(attributes.getValue(AttributeKey.NAME.getKey()));
                final String visibleAttr = attributes.getValue(AttributeKey.VISIBLE.getKey());
                // The same present-only rule as for target applies to the additional target's
                // visible, readonly and set-null flags.
                if (visibleAttr != null) target.setVisible(Boolean.parseBoolean(visibleAttr));
                final String readonlyAttr = attributes.getValue(AttributeKey.READONLY.getKey());
                if (readonlyAttr != null) target.setReadonly(Boolean.parseBoolean(readonlyAttr));
                final String setNullAttr = attributes.getValue(AttributeKey.SET_NULL.getKey());
                if (setNullAttr != null) target.setSetNull(Boolean.parseBoolean(setNullAttr));
                target.setSet(attributes.getValue(AttributeKey.SET.getKey()));
                pushToParent(target);
                _stack.push(target);
            }
            case ICON -> {
                final Icon icon = new Icon();
                icon.setFilename(attributes.getValue(AttributeKey.FILENAME.getKey()));
                icon.setLabel(attributes.getValue(AttributeKey.LABEL.getKey()));
                pushToParent(icon);
                _stack.push(icon);
            }
            case MESSAGE -> {
                final Message message = new Message();
                // Message level falls back to "info".
                message.setLevel(getStringAttributeOrDefaultOrNull(attributes, AttributeKey.LEVEL.getKey(), "info"));
                pushToParent(message);
                _stack.push(message);
            }
            case DEFAULT -> {
                final Default def = new Default();
                // The fallback is null, so a missing property attribute leaves the property unset.
                def.setProperty(getStringAttributeOrDefaultOrNull(attributes, AttributeKey.PROPERTY.getKey(), null));
                pushToParent(def);
                _stack.push(def);
            }
            case FILE -> {
                final FileDef def = new FileDef();
                def.setPattern(getStringAttributeOrDefaultOrNull(attributes, AttributeKey.PATTERN.getKey(), null));
                def.setType(getStringAttributeOrDefaultOrNull(attributes, AttributeKey.TYPE.getKey(), null));
                pushToParent(def);
                _stack.push(def);
            }
            case CONNECTOR -> {
                final Connector connector = new Connector();
                connector.setName(attributes.getValue(AttributeKey.NAME.getKey()));
                connector.setTarget(attributes.getValue(AttributeKey.TARGET.getKey()));
                connector.setAction(attributes.getValue(AttributeKey.ACTION.getKey()));
                connector.setValue(attributes.getValue(AttributeKey.VALUE.getKey()));
                // Connector attributes are all copied as raw strings with no fallbacks, including
                // define-stream, accept and count, which input and output default or parse.
                connector.setDefineStream(attributes.getValue(AttributeKey.DEFINE_STREAM.getKey()));
                connector.setAccept(attributes.getValue(AttributeKey.ACCEPT.getKey()));
                connector.setCount(attributes.getValue(AttributeKey.COUNT.getKey()));
                connector.setRef(attributes.getValue(AttributeKey.REF.getKey()));
                connector.setTargetState(attributes.getValue(AttributeKey.TARGET_STATE.getKey()));
                connector.setTargetIndex(attributes.getValue(AttributeKey.TARGET_INDEX.getKey()));
                pushToParent(connector);
                _stack.push(connector);
            }
            case OBJECT -> {
                final ObjectElement oe = new ObjectElement();
                pushToParent(oe);
                _stack.push(oe);
            }
            case ATTRIBUTE -> {
                final Attribute at = new Attribute();
                at.setName(attributes.getValue(AttributeKey.NAME.getKey()));
                at.setDisplayName(getStringAttributeOrDefaultOrNull(attributes, AttributeKey.DISPLAY_NAME.getKey(), null));
                at.setType(getStringAttributeOrDefaultOrNull(attributes, AttributeKey.TYPE.getKey(), null));
                // Multi is kept as the raw attribute string, so it is null when absent.
                at.setMulti(attributes.getValue(AttributeKey.MULTI.getKey()));
                pushToParent(at);
                _stack.push(at);
            }
            case OPTION -> {
                final Option op = new Option();
                op.setName(attributes.getValue(AttributeKey.NAME.getKey()));
                op.setDisplayName(getStringAttributeOrDefaultOrNull(attributes, AttributeKey.DISPLAY_NAME.getKey(), null));
                op.setValue(attributes.getValue(AttributeKey.VALUE.getKey()));
                pushToParent(op);
                _stack.push(op);
            }
            case DND_HANDLER -> {
                final DnDHandler handler = new DnDHandler();
                // Every drag-and-drop handler attribute falls back to null, so absent attributes
                // stay unset.
                handler.setAccept(getStringAttributeOrDefaultOrNull(attributes, AttributeKey.ACCEPT.getKey(), null));
                handler.setClassName(getStringAttributeOrDefaultOrNull(attributes, AttributeKey.CLASS.getKey(), null));
                handler.setCreate(getStringAttributeOrDefaultOrNull(attributes, AttributeKey.CREATE.getKey(), null));
                handler.setPattern(getStringAttributeOrDefaultOrNull(attributes, AttributeKey.PATTERN.getKey(), null));
                handler.setProperty(getStringAttributeOrDefaultOrNull(attributes, AttributeKey.PROPERTY.getKey(), null));
                handler.setSortKey(getStringAttributeOrDefaultOrNull(attributes, AttributeKey.SORT_KEY.getKey(), null));
                handler.setOtherUser(getStringAttributeOrDefaultOrNull(attributes, AttributeKey.OTHER_USER.getKey(), null));
                pushToParent(handler);
                _stack.push(handler);
            }
            case UNKNOWN -> {
                // Capture unknown elements under ADDITIONAL_PROP, LISTENER, PROPERTY_LISTENER
                if (isInside(ComponentDefineElementName.ADDITIONAL_PROP) ||
                    isInside(ComponentDefineElementName.LISTENER) ||
                    isInside(ComponentDefineElementName.PROPERTY_LISTENER)) {
                    final GenericElement ge = new GenericElement();
                    ge.setTagName(qName);
                    // The attribute map is set only when the tag has attributes, so a bare unknown
                    // tag keeps no attribute map at all.
                    if (attributes.getLength() > 0) {
                        final Map<String, String> attrMap = new HashMap<>();
                        for (int i = 0; i < attributes.getLength(); i++) {
                            attrMap.put(attributes.getQName(i), attributes.getValue(i));
                        }
                        ge.setOtherAttributes(attrMap);
                    }
                    pushToParent(ge);
                    _stack.push(ge);
                } else {
                    // An unknown tag outside those three containers is only logged and is not
                    // pushed on `_stack`. Its end tag takes the matching logging branch, so the
                    // object stack stays balanced.
                    _logger.debug("UNKNOWN startElement Unsupported value: " + qName);
                }
            }
            // Any tag value without a case here stops the parse with an unchecked exception.
            default -> throw new IllegalStateException("Unsupported value: " + qName);
        }
    }

    /**
     * Mirrors startElement. Each modelled element pops what its start pushed, and text elements
     * read `_charactersBuffer`, which holds only the text since the latest tag boundary.
     */
    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        final ComponentDefineElementName elementName = ComponentDefineElementName.fromString(qName);

        // XML content capturing mode (for XMLProperty template)
        if (ComponentDefineElementName.PROPERTY != elementName && _captureXmlContent) {
            // Inside captured content the end tag is appended to the template. Neither stack is
            // touched, since the start side pushed nothing for it.
            _xmlBuffer.append("</").append(qName).append(">");
            // Not ready to finish capture yet, fall through to reset charactersBuffer
        } else {
            // The property end tag always takes this branch, even while capturing, so it is where
            // template capture ends.
            switch (elementName) {
                case COMPONENT_DEFINE, XSC, CLASS, PARAM -> {
                    // Wrapper/text elements — nothing to do
                }
                case COMPONENT -> {
                    // The root Component is passed to accept only after all its children have
                    // closed, so the model handed over is complete. A popped ComponentRef is
                    // dropped here.
                    final Object top = _stack.pop();
                    if (top instanceof Component component) {
                        accept(component);
                    }
                }
                case VALUE -> {
                    // VALUE is never pushed, so the top of `_stack` is the enclosing object. The
                    // object is only peeked at, not popped.
                    Object top = _stack.peek();
                    // The checks run from most to least specific. For a choice or path-resolver
                    // property the value text becomes the default value; for any other property it
                    // becomes the text. Empty text changes nothing.
                    if (top instanceof ChoiceProperty choice) {
                        if (_charactersBuffer.length() > 0) {
                            choice.setDefaultValue(_charactersBuffer.toString());
                        }
                    } else if (top instanceof PathResolverProperty path) {
                        if (_charactersBuffer.length() > 0) {
                            path.setDefaultValue(_charactersBuffer.toString());
                        }
                    } else if (top instanceof PropertyBase property) {
                        if (_charactersBuffer.length() > 0) {
                            property.setText(_charactersBuffer.toString());
                        }
                    }
                }
                case ALIAS -> {
                    Object top = _stack.peek();
                    // Alias text is applied only when the open object is the root Component; under
                    // any other object it is ignored.
                    if (top instanceof Component component) {
                        if (_charactersBuffer.length() > 0) {
                            component.setAlias(_charactersBuffer.toString());
                        }
                    }
                }
                case RESOURCE -> {
                    // The resource's own text is read before it is popped, since afterwards the
                    // top of the stack is its parent.
                    final Object top = _stack.peek();
                    if (top instanceof Resource resource) {
                        if (_charactersBuffer.length() > 0) {
                            resource.setText(_charactersBuffer.toString());
                        }
                    }
                    stackPop(qName);
                }
                case PROPERTY -> {
                    // Resolve choice items, or finish XMLProperty template capture if active
                    if (_currentProperty instanceof ChoiceProperty choiceProp) {
                        // A raw choice-item form, when present, is turned into built choice data
                        // first.
                        String raw = choiceProp.getChoiceItemRaw();
                        if (raw != null) {
                            choiceProp.buildFromRaw();
                        }
                        // A choice item attached under this property, with a ref, is built from
                        // that ref in the parser's language. Choice items under a choice property
                        // are built here at property end rather than at their own end tag.
                        ChoiceItem rawChoice = choiceProp.getChoiceItem();
                        if (rawChoice != null) {
                            String ref = rawChoice.getChoiceItemRef();
                            if (ref != null) {
                                rawChoice.buildFromRef(_lang.name());
                            }
                        }
                    } else if (_currentProperty instanceof XMLProperty xmlProp && _captureXmlContent) {
                        // The template holds the serialized inner tags collected since capture
                        // began. Turning capture off lets the following tags be modelled again.
                        xmlProp.setTemplate(_xmlBuffer.toString());
                        _captureXmlContent = false;
                    }
                    // Set text content if not already set
                    final String trimmed = _charactersBuffer.toString().trim();
                    // Text is only a fallback: a property whose text was already set, for example
                    // by a VALUE child, keeps it. For "  abc\n" the stored text is "abc";
                    // whitespace-only content sets nothing.
                    if (!trimmed.isEmpty() && _currentProperty.getText() == null) {
                        _currentProperty.setText(trimmed);
                    }
                    // The field is cleared before the pop, so a later stray property end tag
                    // starts from no current property.
                    _currentProperty = null;
                    stackPop(qName);
                }
                case CHOICE_ITEM -> {
                    // The item is popped first so that peek returns the object that encloses it.
                    final Object item = stackPop(qName);
                    final Object parent = _stack.peek();
                    if (item instanceof ChoiceItem ci) {
                        // For a choice property the item is only attached, with building deferred
                        // to the property end tag; for a path resolver it is built from its ref
                        // immediately. Under any other parent only what pushToParent did at start
                        // applies.
                        if (parent instanceof ChoiceProperty) {
                            ((ChoiceProperty) parent).setChoiceItem(ci);
                        } else if (parent instanceof PathResolverProperty) {
                            String ref = ci.getChoiceItemRef();
                            if (ref != null) {
                                ci.buildFromRef(_lang.name());
                            }
                            ((PathResolverProperty) parent).setChoiceItem(ci);
                        }
                    }
                }
                // These elements took no text, so their end only pops the object their start tag
                // pushed.
                case INPUT, OUTPUT, LISTENER, PROPERTY_LISTENER, ADDITIONAL_PROP, SUB_CONNECTOR,
                     FIELD_DEF, FIELD, CATEGORY, NAMESPACE, VARIABLES, INCLUDE, EXCLUDE, CASE,
                     FILTER, TARGET, ADDITIONAL_TARGET, ICON, MESSAGE, DEFAULT, FILE,
                     OBJECT, ATTRIBUTE, OPTION, DND_HANDLER -> {
                    stackPop(qName);
                }
                case CONNECTOR -> stackPop(qName);
                case UNKNOWN -> {
                    // Capture unknown element content under ADDITIONAL_PROP, LISTENER, PROPERTY_LISTENER
                    if (isInside(ComponentDefineElementName.ADDITIONAL_PROP) ||
                        isInside(ComponentDefineElementName.LISTENER) ||
                        isInside(ComponentDefineElementName.PROPERTY_LISTENER)) {
                        // The element's text is stored only if the open object is the generic
                        // element pushed at start, and only if the text is non-empty.
                        final Object top = _stack.peek();
                        if (top instanceof GenericElement cn) {
                            if (_charactersBuffer.length() > 0) {
                                cn.setText(_charactersBuffer.toString());
                            }
                        }
                        // The pop happens inside the same ancestor test used at start, so a
                        // generic element is popped only when one was pushed.
                        stackPop(qName);
                    } else {
                        // This mirrors the start-side branch that pushed nothing, so nothing is
                        // popped here.
                        _logger.debug("UNKNOWN endElement Unsupported value: " + qName);
                    }
                }
                default -> throw new IllegalStateException("Unsupported value: " + qName);
            }

            // The pop runs for every non-captured end tag, matching the unconditional push in
            // startElement, and keeps isInside accurate for later siblings.
            _elementStack.pop();
        }

        // The buffer is cleared on both paths, so a closed child's text is never seen by its
        // parent's end tag. For example, a property's trimmed text only includes text after its
        // last child closed.
        _charactersBuffer.setLength(0);
    }

    /**
     * Checks whether an element with the given tag name is on the element stack.
     */
    private boolean isInside(ComponentDefineElementName name) {
        // The whole stack is searched, so a match at any ancestor depth counts, not just the
        // direct parent. The check compares exact tag names.
        return _elementStack.contains(name.getTagName());
    }

}

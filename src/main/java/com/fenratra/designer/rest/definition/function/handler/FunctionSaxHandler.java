/*
 * Builds a function definition model from SAX events for a function XML document. startElement
 * turns each recognized tag into a model object, attaches it to the object on top of the inherited
 * _stack through pushToParent, and pushes it so that its own children can attach to it. endElement
 * assigns any collected text, finishes choice and XML properties, and pops the object; a closing
 * top-level function is handed to accept. A second stack of raw tag names (_elementStack) is
 * pushed and popped around every element outside capture mode and lets isInside test ancestry.
 * While _captureXmlContent is set, tags are copied as raw XML into _xmlBuffer instead of being
 * modelled.
 */
package com.fenratra.designer.rest.definition.function.handler;

import com.fenratra.designer.rest.common.log.WebDesignerLoggerFactory;
import com.fenratra.designer.rest.common.util.LANG;
import com.fenratra.designer.rest.definition.common.model.Case;
import com.fenratra.designer.rest.definition.common.model.ChoiceItem;
import com.fenratra.designer.rest.definition.common.model.Default;
import com.fenratra.designer.rest.definition.common.model.Exclude;
import com.fenratra.designer.rest.definition.common.model.FunctionRef;
import com.fenratra.designer.rest.definition.common.model.GenericElement;
import com.fenratra.designer.rest.definition.common.model.Icon;
import com.fenratra.designer.rest.definition.common.model.Include;
import com.fenratra.designer.rest.definition.common.model.Listener;
import com.fenratra.designer.rest.definition.common.model.ListenerOutput;
import com.fenratra.designer.rest.definition.common.model.Message;
import com.fenratra.designer.rest.definition.common.model.PropertyListener;
import com.fenratra.designer.rest.definition.common.model.Resource;
import com.fenratra.designer.rest.definition.common.model.Target;
import com.fenratra.designer.rest.definition.common.sax.AbstractPropertySaxHandler;
import com.fenratra.designer.rest.definition.common.xml.AttributeKey;
import com.fenratra.designer.rest.definition.function.FunctionDefineElementName;
import com.fenratra.designer.rest.definition.function.model.Function;
import com.fenratra.designer.rest.definition.function.model.Output;
import com.fenratra.designer.rest.definition.property.ListenerClass;
import com.fenratra.designer.rest.definition.property.PropertyListenerClass;
import com.fenratra.designer.rest.definition.property.model.ChoiceProperty;
import com.fenratra.designer.rest.definition.property.model.PathResolverProperty;
import com.fenratra.designer.rest.definition.property.model.PropertyBase;
import com.fenratra.designer.rest.definition.property.model.XMLProperty;
import com.infoteria.fenratra.log.Logger;

import java.util.HashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * SAX handler for parsing &lt;function&gt; XML definitions.
 *
 * <p>Handles the function XML structure including property
 * definitions, listeners, property listeners, outputs, resources
 * and elements nested inside listeners.
 * Extends {@link AbstractPropertySaxHandler} to inherit the shared
 * property and listener handling.</p>
 *
 * @see com.fenratra.designer.rest.definition.function.model.Function
 * @see AbstractPropertySaxHandler
 */
public class FunctionSaxHandler extends AbstractPropertySaxHandler<Function> {

        /**
         * Creates a new handler for parsing &lt;function&gt; XML.
         */
        public FunctionSaxHandler() {
                // Defaults the language to English; the chosen language is later stored on each
                // top-level Function and passed to choice items built from a ref.
                this(LANG.en);
        }

        /**
         * Uses the logger from WebDesignerLoggerFactory.createDefaultLogger() so callers only need
         * to pick a language.
         */
        public FunctionSaxHandler(LANG lang) {
                this(WebDesignerLoggerFactory.createDefaultLogger(), lang);
        }

        /**
         * Both arguments go straight to the superclass, which owns the logger, language and shared
         * parsing state used below.
         */
        public FunctionSaxHandler(Logger logger, LANG lang) {
                super(logger, lang);
        }

        /**
         * {@inheritDoc}
         *
         * <p>Handles &lt;function&gt; specific elements: &lt;function&gt;
         * (top-level vs child), &lt;property&gt;, &lt;resource&gt;,
         * &lt;listener&gt;, &lt;propertyListener&gt;, &lt;output&gt;,
         * &lt;choiceItem&gt;, &lt;include&gt;, &lt;exclude&gt;, &lt;case&gt;,
         * &lt;target&gt;, &lt;icon&gt;, &lt;message&gt;, &lt;default&gt;,
         * and unknown elements nested inside listeners.</p>
         */
        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes) {
                // Clears text left over from the previous element, so that an end tag only sees
                // text gathered after the most recent start tag.
                _charactersBuffer.setLength(0);

                // capture XML content mode
                if (_captureXmlContent) {
                        // In capture mode the start tag is re-serialized with escaped attribute
                        // values, e.g. a="x<y" is written as the escaped form of x<y. Neither
                        // stack is touched, which matches endElement, which only appends the
                        // closing tag in this mode; an empty element such as <p/> therefore comes
                        // out as <p></p>.
                        _xmlBuffer.append('<').append(qName);
                        for (int i = 0; i < attributes.getLength(); i++) {
                                _xmlBuffer.append(' ')
                                        .append(attributes.getQName(i))
                                        .append("=\"")
                                        .append(escapeXml(attributes.getValue(i)))
                                        .append('"');
                        }
                        // Returning here keeps captured markup out of the model: no object is
                        // created and no tag name is pushed for it.
                        _xmlBuffer.append('>');
                        return;
                }

                // The tag name is pushed before dispatch so that isInside, checked later for
                // unknown children, sees this element among its ancestors; endElement pops it
                // again after its own switch.
                _elementStack.push(qName);

                // Unrecognized tags map to UNKNOWN, which is handled below instead of falling to
                // the default branch.
                var elementName = FunctionDefineElementName.fromString(qName);

                switch (elementName) {
                        // These tags create no object, so nothing is pushed on _stack; the tag
                        // name is still on _elementStack. A VALUE closing tag later finds its
                        // enclosing property on top of _stack.
                        case FUNCTION_DEFINE, CLASS, PARAM, VALUE, ALIAS ->
                        {
                                // no-op
                        }

                        case FUNCTION ->
                        {
                                // An empty object stack means this function is the root of the
                                // document; any other function tag is read as a reference inside
                                // an existing object.
                                Object parent = _stack.peek();
                                if (parent == null) {
                                        // top-level function definition
                                        var function = new Function();
                                        function.setLang(_lang.name());
                                        function.setName(attributes.getValue(AttributeKey.NAME.getKey()));
                                        function.setCategory(attributes.getValue(AttributeKey.CATEGORY.getKey()));
                                        function.setIcon(attributes.getValue(AttributeKey.ICON.getKey()));
                                        function.setToolTip(attributes.getValue(AttributeKey.TOOL_TIP.getKey()));
                                        // The display name falls back to the name, e.g.
                                        // name="concat" with no displayName gives displayName
                                        // "concat".
                                        function.setDisplayName(getStringAttributeOrDefaultOrNull(attributes, AttributeKey.DISPLAY_NAME.getKey(), function.getName()));
                                        function.setRequiredLicense(attributes.getValue(AttributeKey.REQUIRED_LICENSE.getKey()));
                                        // The remaining defaults apply when the attributes are
                                        // absent: target "both", palette true, inputCount "1". The
                                        // input count stays a string and is not parsed.
                                        function.setTarget(getStringAttributeOrDefaultOrNull(attributes, AttributeKey.TARGET.getKey(), "both"));
                                        function.setPalette(getBooleanAttributeOrDefault(attributes, AttributeKey.PALETTE.getKey(), true));
                                        function.setInputCount(getStringAttributeOrDefaultOrNull(attributes, AttributeKey.INPUT_COUNT.getKey(), "1"));
                                        // The root Function is pushed without pushToParent because
                                        // it has no parent; it is passed to accept when its end
                                        // tag arrives.
                                        _stack.push(function);
                                } else {
                                        // function reference (child)
                                        var ref = new FunctionRef();
                                        ref.setName(attributes.getValue(AttributeKey.NAME.getKey()));
                                        // The reference is attached to its parent at once, so the
                                        // pop in endElement only has to discard it.
                                        pushToParent(ref);
                                        _stack.push(ref);
                                }
                        }

                        case PROPERTY ->
                        {
                                // Property creation and the choice of concrete subtype are
                                // delegated to the shared superclass logic.
                                PropertyBase property = createPropertyFromAttributes(attributes);
                                // _currentProperty is kept apart from _stack because child objects
                                // such as choice items may sit on top of the stack, while
                                // endElement still needs the property itself.
                                _currentProperty = property;
                                pushToParent(property);
                                _stack.push(property);
                        }

                        case RESOURCE ->
                        {
                                var resource = new Resource();
                                // The key is read with the literal attribute name "key" rather
                                // than through AttributeKey.
                                resource.setKey(attributes.getValue("key"));
                                pushToParent(resource);
                                _stack.push(resource);
                        }

                        case LISTENER ->
                        {
                                var listener = new Listener();
                                String className = attributes.getValue(AttributeKey.CLASS.getKey());
                                listener.setClassName(className);

                                // The class attribute picks a configurer from
                                // LISTENER_CONFIGURERS; a registered configurer reads the
                                // attributes that class knows about.
                                var listenerClass = ListenerClass.fromString(className);
                                var configurer = LISTENER_CONFIGURERS.get(listenerClass);
                                if (configurer != null) {
                                        configurer.configure(listener, attributes);
                                } else {
                                        _logger.debug("Listener not found class :" + className);
                                        // Preserve unknown listener attributes
                                        Map<String, String> attrMap = new HashMap<>();
                                        for (int i = 0; i < attributes.getLength(); i++) {
                                                attrMap.put(attributes.getQName(i), attributes.getValue(i));
                                        }
                                        listener.setOtherAttributes(attrMap);
                                }
                                pushToParent(listener);
                                _stack.push(listener);
                        }

                        case PROPERTY_LISTENER ->
                        {
                                var listener = new PropertyListener();
                                String className = attributes.getValue(AttributeKey.CLASS.getKey());
                                listener.setClassName(className);
                                // The target is read for every property listener, before and
                                // independent of the class-specific configurer.
                                listener.setTarget(attributes.getValue(AttributeKey.TARGET.getKey()));

                                var pListenerClass = PropertyListenerClass.fromString(className);
                                // Same lookup as for listeners, but over
                                // PROPERTY_LISTENER_CONFIGURERS keyed by PropertyListenerClass.
                                var pConfigurer = PROPERTY_LISTENER_CONFIGURERS.get(pListenerClass);
                                if (pConfigurer != null) {
                                        pConfigurer.configure(listener, attributes);
                                } else {
                                        _logger.debug("PropertyListener not found class :" + className);
                                        // Preserve unknown property listener attributes
                                        Map<String, String> attrMap = new HashMap<>();
                                        for (int i = 0; i < attributes.getLength(); i++) {
                                                attrMap.put(attributes.getQName(i), attributes.getValue(i));
                                        }
                                        listener.setOtherAttributes(attrMap);
                                }
                                pushToParent(listener);
                                _stack.push(listener);
                        }

                        case OUTPUT ->
                        {
                                // The parent decides which model an output tag builds: inside a
                                // case or default it is a ListenerOutput with an integer count;
                                // otherwise it is a function-level Output.
                                Object outputParent = _stack.peek();
                                if (outputParent instanceof Case || outputParent instanceof Default) {
                                        // switch variant: <output count="N" tileIcon="bool"/>
                                        // inside <case> or <default>
                                        var listenerOutput = new ListenerOutput();
                                        String count = attributes.getValue(AttributeKey.COUNT.getKey());
                                        if (count != null) {
                                                try {
                                                        // A count that is not an integer, e.g. count="two",
                                                        // is logged at debug level and the count is left
                                                        // unset rather than failing the parse.
                                                        listenerOutput.setCount(Integer.valueOf(count));
                                                } catch (NumberFormatException e) {
                                                        _logger.debug("Invalid ListenerOutput count: " + count);
                                                }
                                        }
                                        String tileIcon = attributes.getValue(AttributeKey.TILE_ICON.getKey());
                                        if (tileIcon != null) {
                                                // Boolean.parseBoolean ignores case, so "TRUE" gives
                                                // true, and any other text, such as "yes", gives
                                                // false.
                                                listenerOutput.setTileIcon(Boolean.parseBoolean(tileIcon));
                                        }
                                        pushToParent(listenerOutput);
                                        _stack.push(listenerOutput);
                                } else {
                                        // function-level: <output count="N" .../>
                                        var output = new Output();
                                        // The function-level count stays a string and defaults to
                                        // "1".
                                        output.setCount(getStringAttributeOrDefaultOrNull(attributes, AttributeKey.COUNT.getKey(), "1"));
                                        pushToParent(output);
                                        _stack.push(output);
                                }
                        }

                        case CHOICE_ITEM ->
                        {
                                var choiceItem = new ChoiceItem();
                                // Only the ref is stored here; endElement for the property expands
                                // it through buildFromRef.
                                choiceItem.setChoiceItemRef(attributes.getValue(AttributeKey.REF.getKey()));
                                pushToParent(choiceItem);
                                _stack.push(choiceItem);
                        }

                        case INCLUDE ->
                        {
                                var include = new Include();
                                include.setName(attributes.getValue(AttributeKey.NAME.getKey()));
                                include.setDisplayName(attributes.getValue("displayName"));
                                // Only the exact lowercase text "true" marks the include as
                                // default; "TRUE" or an absent attribute gives false.
                                include.setDefault("true".equals(attributes.getValue("default")));
                                pushToParent(include);
                                _stack.push(include);
                        }

                        case EXCLUDE ->
                        {
                                var exclude = new Exclude();
                                exclude.setName(attributes.getValue(AttributeKey.NAME.getKey()));
                                pushToParent(exclude);
                                _stack.push(exclude);
                        }

                        case CASE ->
                        {
                                var caseElem = new Case();
                                caseElem.setValue(attributes.getValue(AttributeKey.VALUE.getKey()));
                                caseElem.setProperty(attributes.getValue(AttributeKey.PROPERTY.getKey()));
                                pushToParent(caseElem);
                                _stack.push(caseElem);
                        }

                        case TARGET ->
                        {
                                var target = new Target();
                                target.setName(attributes.getValue(AttributeKey.NAME.getKey()));
                                // Each flag is set only when its attribute is present, so an
                                // absent attribute leaves whatever value Target already holds
                                // instead of forcing false.
                                String visibleAttr = attributes.getValue(AttributeKey.VISIBLE.getKey());
                                if (visibleAttr != null) {
                                        target.setVisible(Boolean.parseBoolean(visibleAttr));
                                }
                                String readonlyAttr = attributes.getValue(AttributeKey.READONLY.getKey());
                                if (readonlyAttr != null) {
                                        target.setReadonly(Boolean.parseBoolean(readonlyAttr));
                                }
                                String setNullAttr = attributes.getValue(AttributeKey.SET_NULL.getKey());
                                if (setNullAttr != null) {
                                        target.setSetNull(Boolean.parseBoolean(setNullAttr));
                                }
                                target.setSet(attributes.getValue(AttributeKey.SET.getKey()));
                                pushToParent(target);
                                _stack.push(target);
                        }

                        case ICON ->
                        {
                                var icon = new Icon();
                                icon.setFilename(attributes.getValue(AttributeKey.FILENAME.getKey()));
                                icon.setLabel(attributes.getValue(AttributeKey.LABEL.getKey()));
                                pushToParent(icon);
                                _stack.push(icon);
                        }

                        case MESSAGE ->
                        {
                                var message = new Message();
                                // The level defaults to "info" when the attribute is missing.
                                message.setLevel(getStringAttributeOrDefaultOrNull(attributes, AttributeKey.LEVEL.getKey(), "info"));
                                pushToParent(message);
                                _stack.push(message);
                        }

                        case DEFAULT ->
                        {
                                var def = new Default();
                                // A null default makes this the same as reading the attribute and
                                // taking null when it is absent.
                                def.setProperty(getStringAttributeOrDefaultOrNull(attributes, AttributeKey.PROPERTY.getKey(), null));
                                pushToParent(def);
                                _stack.push(def);
                        }

                        case UNKNOWN ->
                        {
                                // isInside looks at the whole tag stack, not only the parent, so
                                // an unknown tag nested at any depth inside a listener or property
                                // listener is kept as a GenericElement.
                                if (isInside(FunctionDefineElementName.LISTENER)
                                                || isInside(FunctionDefineElementName.PROPERTY_LISTENER)) {
                                        var ge = new GenericElement();
                                        ge.setTagName(qName);
                                        // The attribute map is set only when attributes exist, so
                                        // a tag with no attributes leaves the GenericElement's
                                        // attribute map unset.
                                        if (attributes.getLength() > 0) {
                                                Map<String, String> attrMap = new HashMap<>();
                                                for (int i = 0; i < attributes.getLength(); i++) {
                                                        attrMap.put(attributes.getQName(i), attributes.getValue(i));
                                                }
                                                ge.setOtherAttributes(attrMap);
                                        }
                                        pushToParent(ge);
                                        _stack.push(ge);
                                } else {
                                        // Outside listeners an unknown tag is only logged; nothing
                                        // goes on _stack, but its name was already pushed on
                                        // _elementStack and is popped in endElement.
                                        _logger.debug("UNKNOWN startElement Unsupported value: " + qName);
                                }
                        }

                        // Any element enum constant with no case above raises
                        // IllegalStateException out of this SAX callback.
                        default -> throw new IllegalStateException("Unsupported value: " + qName);
                }
        }

        /**
         * {@inheritDoc}
         *
         * <p>Finalizes text assignment and stack management for
         * &lt;function&gt; XML elements.</p>
         */
        @Override
        public void endElement(String uri, String localName, String qName) throws SAXException {
                // Closing tags go through the same name mapping as start tags, so the two switches
                // must agree on which tags push objects.
                var elementName = FunctionDefineElementName.fromString(qName);

                // While capturing, every closing tag except property's is appended to the raw XML;
                // a property closing tag falls through to the switch so the capture can end there.
                if (FunctionDefineElementName.PROPERTY != elementName && _captureXmlContent) {
                        _xmlBuffer.append("</").append(qName).append(">");
                } else {
                        switch (elementName) {
                                // ALIAS is a no-op on start, so nothing was pushed for it on the
                                // object stack.
                                case FUNCTION_DEFINE, CLASS, PARAM, ALIAS ->
                                {
                                        // no-op
                                }

                                case FUNCTION ->
                                {
                                        // The object is popped whatever its type; only a root
                                        // Function is handed to accept, and a FunctionRef, already
                                        // attached to its parent, is simply dropped from the
                                        // stack.
                                        Object top = _stack.pop();
                                        if (top instanceof Function function) {
                                                accept(function);
                                        }
                                }

                                case PROPERTY ->
                                {
                                        // Build structured elements from RAW XML before popping
                                        if (_currentProperty instanceof ChoiceProperty choiceProp) {
                                                String raw = choiceProp.getChoiceItemRaw();
                                                if (raw != null) {
                                                        choiceProp.buildFromRaw();
                                                }
                                                ChoiceItem rawChoice = choiceProp.getChoiceItem();
                                                if (rawChoice != null) {
                                                        String ref = rawChoice.getChoiceItemRef();
                                                        if (ref != null) {
                                                                rawChoice.buildFromRef(_lang.name());
                                                        }
                                                }
                                        } else if (_currentProperty instanceof XMLProperty xmlProp
                                                        && _captureXmlContent) {
                                                // The captured XML becomes the template, and capture
                                                // is switched off so that elements after this
                                                // property are modelled normally again.
                                                xmlProp.setTemplate(_xmlBuffer.toString());
                                                _captureXmlContent = false;
                                        }

                                        // Assign accumulated text content if present
                                        String trimmed = _charactersBuffer.toString().trim();
                                        if (!trimmed.isEmpty() && _currentProperty.getText() == null) {
                                                _currentProperty.setText(trimmed);
                                        }
                                        // Cleared so that later VALUE or text handling cannot
                                        // reach a property that has already been closed.
                                        _currentProperty = null;
                                        // The property is popped only after its text and structure
                                        // are final.
                                        stackPop(qName);
                                }

                                case RESOURCE ->
                                {
                                        Object top = _stack.peek();
                                        // Resource text is stored untrimmed, and only when some
                                        // text was gathered.
                                        if (top instanceof Resource resource && _charactersBuffer.length() > 0) {
                                                resource.setText(_charactersBuffer.toString());
                                        }
                                        stackPop(qName);
                                }

                                case LISTENER, PROPERTY_LISTENER, OUTPUT,
                                                INCLUDE, EXCLUDE,
                                                CASE, TARGET, ICON, MESSAGE, DEFAULT ->
                                {
                                        // These objects got their attributes and parent link at
                                        // start; their end tags only pop the stack.
                                        stackPop(qName);
                                }

                                case VALUE ->
                                {
                                        // VALUE pushed nothing, so the top of the stack is the
                                        // enclosing object. The more specific property types are
                                        // tested before PropertyBase, so a ChoiceProperty or
                                        // PathResolverProperty takes the text as a default value,
                                        // while any other property takes it as text.
                                        Object top = _stack.peek();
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

                                case CHOICE_ITEM ->
                                {
                                        // Pop choiceItem from stack
                                        Object item = stackPop(qName);
                                        // Set it on the parent ChoiceProperty
                                        if (item instanceof ChoiceItem ci
                                                        && _stack.peek() instanceof ChoiceProperty prop) {
                                                // Besides the parent link made at start, a choice
                                                // item directly inside a choice property is also
                                                // stored as that property's choice item, which the
                                                // property's end tag then reads.
                                                prop.setChoiceItem(ci);
                                        }
                                }

                                case UNKNOWN ->
                                {
                                        // Mirrors the start-tag test, so only a GenericElement
                                        // that was actually pushed is popped; elsewhere the
                                        // unknown tag is just logged.
                                        if (isInside(FunctionDefineElementName.LISTENER)
                                                        || isInside(FunctionDefineElementName.PROPERTY_LISTENER)) {
                                                Object top = _stack.peek();
                                                // Text is kept untrimmed and only when some was
                                                // gathered, e.g. "<arg>a b</arg>" inside a listener
                                                // sets text "a b".
                                                if (top instanceof GenericElement cn && _charactersBuffer.length() > 0) {
                                                        cn.setText(_charactersBuffer.toString());
                                                }
                                                stackPop(qName);
                                        } else {
                                                _logger.debug("UNKNOWN endElement Unsupported value: " + qName);
                                        }
                                }

                                // Constants without a case here raise IllegalStateException, as in
                                // startElement.
                                default -> throw new IllegalStateException("Unsupported value: " + qName);
                        }

                        // Balances the tag-name push made in startElement for every element
                        // handled outside capture mode, including a property that ends a capture,
                        // because its start tag was pushed before capture began.
                        _elementStack.pop();
                }

                // Cleared so that text inside a parent after this child's end tag is not mixed
                // with the child's text.
                _charactersBuffer.setLength(0);
        }

        /**
         * Matches by tag name anywhere on _elementStack, so this is an ancestor test, not a parent
         * test, and it includes the current element.
         */
        private boolean isInside(FunctionDefineElementName name) {
                return _elementStack.contains(name.getTagName());
        }
}

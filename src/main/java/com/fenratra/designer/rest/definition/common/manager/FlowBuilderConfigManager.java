package com.fenratra.designer.rest.definition.common.manager;

import com.fenratra.designer.rest.common.util.LANG;
import com.fenratra.designer.rest.definition.DefinitionException;
import com.fenratra.designer.rest.definition.common.model.ChoiceItemReference;
import com.fenratra.designer.rest.definition.common.model.Include;
import com.fenratra.designer.rest.definition.common.model.Macro;
import com.fenratra.designer.rest.definition.common.model.SystemVariable;
import com.fenratra.designer.rest.definition.common.xml.AttributeKey;
import com.infoteria.fenratra.iframework.res.ResourceManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Holds the flow builder configuration (flowbuilder.xconf, found through the resource key
 * FLOW_CONF_FLOWBUILDER_XCONF): named choice item lists that xsc/xmf ChoiceItem elements refer to,
 * system variables and macros. Every element carries a lang attribute; a missing or unknown one
 * counts as the default language. It must be loaded before the component and function
 * definitions, whose handlers resolve choice item references while parsing.
 */
public class FlowBuilderConfigManager extends AbstractSaxDefinitionManager {

	private static final String RESOURCE_KEY = "FLOW_CONF_FLOWBUILDER_XCONF";

	/** Keyed by {@link ChoiceItemReference#getKey(String, String)}: name + ":" + lang name. */
	private final Map<String, ChoiceItemReference> _choiceItemReferences = new ConcurrentHashMap<>();
	private final Map<LANG, List<SystemVariable>> _systemVariables = new ConcurrentHashMap<>();
	private final Map<LANG, List<Macro>> _macros = new ConcurrentHashMap<>();

	private FlowBuilderConfigManager() {
	}

	private static class Holder {
		private static final FlowBuilderConfigManager INSTANCE = new FlowBuilderConfigManager();
	}

	public static FlowBuilderConfigManager getInstance() {
		return Holder.INSTANCE;
	}

	@Override
	public synchronized void init() throws DefinitionException {
		clear();
		try (InputStream is = ResourceManager.getInstance().getResourceStream(RESOURCE_KEY)) {
			loadDefinition(is, new ConfigHandler());
		} catch (IOException e) {
			throw new DefinitionException("Failed to load flowbuilder.xconf", 5003, e);
		}
	}

	@Override
	public synchronized void clear() {
		_choiceItemReferences.clear();
		_systemVariables.clear();
		_macros.clear();
	}

	/** Never null; a language without system variables gives an empty list. */
	public List<SystemVariable> getSystemVariables(LANG lang) {
		return Collections.unmodifiableList(_systemVariables.getOrDefault(lang, Collections.emptyList()));
	}

	/** Never null; a language without macros gives an empty list. */
	public List<Macro> getMacros(LANG lang) {
		return Collections.unmodifiableList(_macros.getOrDefault(lang, Collections.emptyList()));
	}

	/** Null when no list of that name was configured for the language. */
	public ChoiceItemReference getChoiceItemReference(String refName, String langName) {
		return _choiceItemReferences.get(ChoiceItemReference.getKey(refName, langName));
	}

	private class ConfigHandler extends DefaultHandler {
		private ChoiceItemReference _currentRef;

		@Override
		public void startElement(String uri, String localName, String qName, Attributes attributes) {
			String lang = LANG.fromString(attributes.getValue(AttributeKey.LANG.getKey())).name();
			String name = attributes.getValue(AttributeKey.NAME.getKey());
			String displayName = attributes.getValue(AttributeKey.DISPLAY_NAME.getKey());
			switch (qName) {
				case "ChoiceItem" -> {
					_currentRef = new ChoiceItemReference();
					_currentRef.setName(name);
					_currentRef.setLang(lang);
				}
				case "Include" -> {
					if (_currentRef != null) {
						Include include = new Include();
						include.setName(name);
						include.setDisplayName(displayName != null ? displayName : name);
						include.setDefault("true".equals(attributes.getValue(AttributeKey.IS_DEFAULT.getKey())));
						_currentRef.acceptChild(include);
					}
				}
				case "SystemVariable" -> {
					SystemVariable variable = new SystemVariable();
					variable.setLang(lang);
					variable.setName(name);
					variable.setDisplayName(displayName);
					variable.setType(attributes.getValue(AttributeKey.TYPE.getKey()));
					variable.setDescription(attributes.getValue("description"));
					_systemVariables.computeIfAbsent(LANG.fromString(lang), k -> new ArrayList<>()).add(variable);
				}
				case "Macro" -> {
					Macro macro = new Macro();
					macro.setLang(lang);
					macro.setName(name);
					macro.setDisplayName(displayName);
					macro.setDescription(attributes.getValue("description"));
					_macros.computeIfAbsent(LANG.fromString(lang), k -> new ArrayList<>()).add(macro);
				}
				default -> {
					// root and unknown elements
				}
			}
		}

		@Override
		public void endElement(String uri, String localName, String qName) {
			if ("ChoiceItem".equals(qName) && _currentRef != null) {
				_choiceItemReferences.put(ChoiceItemReference.getKey(_currentRef.getName(), _currentRef.getLang()), _currentRef);
				_currentRef = null;
			}
		}
	}
}

/*
 * Holds one conditional branch keyed by a property and a value, and sorts typed children into five
 * separate lists through acceptChild. Each list stays null until its first child of that type
 * arrives, so every list getter can return null rather than an empty list, and callers must check
 * before iterating.
 */
package com.fenratra.designer.rest.definition.common.model;

import java.util.ArrayList;
import java.util.List;

public class Case implements ChildAcceptor {
	private String _property;
	private String _value;
	private List<Target> _targets;
	private List<Icon> _icons;
	private List<Message> _messages;
	private List<Connector> _connectors;
	private List<ListenerOutput> _outputs;
	

	public String getProperty() {
		return _property;
	}

	public void setProperty(String property) {
		_property = property;
	}

	
	public String getValue() {
		return _value;
	}

	public void setValue(String value) {
		_value = value;
	}
	

	public List<Target> getTargets() {
		return _targets;
	}
	

	public List<Icon> getIcons() {
		return _icons;
	}
	

	public List<Message> getMessages() {
		return _messages;
	}
	

	public List<Connector> getConnectors() {
		return _connectors;
	}
	

	public List<ListenerOutput> getOutputs() {
		return _outputs;
	}
	

	/**
	 * Tests the child's runtime type in a fixed order and appends it in arrival order. A child
	 * matching none of the five types is dropped without error, and a null child fails every
	 * instanceof test, so it is dropped too.
	 */
	public void acceptChild(Object child) {
		if(child instanceof Target) {
			if(_targets == null) _targets = new ArrayList<>();
			_targets.add((Target)child);
		} else if(child instanceof Icon) {
			if(_icons == null) _icons = new ArrayList<>();
			_icons.add((Icon)child);
		} else if(child instanceof Message) {
			if(_messages == null) _messages = new ArrayList<>();
			_messages.add((Message)child);
		} else if(child instanceof Connector) {
			if(_connectors == null) _connectors = new ArrayList<>();
			_connectors.add((Connector)child);
		} else if(child instanceof ListenerOutput) {
			if(_outputs == null) _outputs = new ArrayList<>();
			_outputs.add((ListenerOutput)child);
		}
	}
}

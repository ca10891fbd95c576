/*
 * Fallback branch that sits alongside Case entries. It is keyed by a property only and has no
 * value to match. It gathers the same five child types as Case into separate lists, each null
 * until its first child arrives.
 */
package com.fenratra.designer.rest.definition.common.model;

import java.util.ArrayList;
import java.util.List;

public class Default implements ChildAcceptor {
	private String _property;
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
	

	/**
	 * Returns the live field rather than a copy, so a caller that adds to the list changes this
	 * object.
	 */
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
	 * Checks types in a fixed order and keeps each child in arrival order. Children of any other
	 * type, and null, are dropped without error.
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

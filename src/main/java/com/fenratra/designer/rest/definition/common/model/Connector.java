/*
 * Plain mutable holder for one connector's settings, all kept as strings. This includes values
 * such as count and target index that look numeric, so any parsing or validation is left to
 * whoever reads them. Every field starts null, and each setter assigns without checks.
 */
package com.fenratra.designer.rest.definition.common.model;

public class Connector {
	private String _name;
	private String _target;
	private String _action;
	private String _value;
	private String _defineStream;
	private String _accept;
	/**
	 * Count is stored as text rather than a number. A caller that needs an integer must parse it
	 * and handle both null and non-numeric input, since nothing here rejects either.
	 */
	private String _count;
	private String _ref;
	private String _targetState;
	private String _targetIndex;
	
	

	public String getName() {
		return _name;
	}

	public void setName(String value) {
		_name = value;
	}

	
	public String getTarget() {
		return _target;
	}

	public void setTarget(String value) {
		_target = value;
	}

	
	public String getAction() {
		return _action;
	}

	public void setAction(String value) {
		_action = value;
	}

	
	public String getValue() {
		return _value;
	}

	public void setValue(String value) {
		_value = value;
	}

	
	public String getDefineStream() {
		return _defineStream;
	}

	public void setDefineStream(String value) {
		_defineStream = value;
	}

	
	public String getAccept() {
		return _accept;
	}

	public void setAccept(String value) {
		_accept = value;
	}

	
	public String getCount() {
		return _count;
	}

	public void setCount(String value) {
		_count = value;
	}
	
	public String getRef() {
		return _ref;
	}

	public void setRef(String value) {
		_ref = value;
	}

	public String getTargetState() {
		return _targetState;
	}

	public void setTargetState(String targetState) {
		_targetState = targetState;
	}

	public String getTargetIndex() {
		return _targetIndex;
	}

	public void setTargetIndex(String targetIndex) {
		_targetIndex = targetIndex;
	}
}

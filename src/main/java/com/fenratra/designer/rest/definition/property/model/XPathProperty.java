/*
 * Carries four strings beside the PropertyBase fields: a sample, a source, a local variable and an
 * additional variable. Each is stored exactly as passed and stays null until set, with no parsing
 * or checks.
 */
package com.fenratra.designer.rest.definition.property.model;

public class XPathProperty extends PropertyBase {

	private String _sample;
	private String _source;
	private String _localVar;
	private String _additionalVar;

	public String getSample() {
		return _sample;
	}

	public void setSample(String sample) {
		this._sample = sample;
	}

	public String getSource() {
		return _source;
	}

	public void setSource(String source) {
		this._source = source;
	}

	public String getLocalVar() {
		return _localVar;
	}

	public void setLocalVar(String localVar) {
		this._localVar = localVar;
	}

	public String getAdditionalVar() {
		return _additionalVar;
	}

	public void setAdditionalVar(String additionalVar) {
		this._additionalVar = additionalVar;
	}

}

/*
 * Names an output state, an output name and an input name, all kept as plain strings that stay
 * null until set; nothing here links or checks them.
 */
package com.fenratra.designer.rest.definition.property.model;

public class StreamPassThroughProperty extends PropertyBase {

	private String _outputState;
	private String _outputName;
	private String _inputName;

	public String getOutputState() {
		return _outputState;
	}

	public void setOutputState(String outputState) {
		this._outputState = outputState;
	}

	public String getOutputName() {
		return _outputName;
	}

	public void setOutputName(String outputName) {
		this._outputName = outputName;
	}

	public String getInputName() {
		return _inputName;
	}

	public void setInputName(String inputName) {
		this._inputName = inputName;
	}

}

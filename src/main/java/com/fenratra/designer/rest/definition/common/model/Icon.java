/*
 * Holds an icon's file name and label as plain strings, each null until set, with no validation.
 */
package com.fenratra.designer.rest.definition.common.model;

public class Icon {
	private String _filename;
	private String _label;
	
	public String getFilename() {
		return _filename;
	}
	
	public void setFilename(String filename) {
		_filename = filename;
	}
	
	public String getLabel() {
		return _label;
	}
	
	public void setLabel(String label) {
		_label = label;
	}
}

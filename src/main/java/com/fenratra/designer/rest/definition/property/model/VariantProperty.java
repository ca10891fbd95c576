/*
 * Adds two strings, typeProp and typeCol, to PropertyBase; both are stored as given, without
 * checks.
 */
package com.fenratra.designer.rest.definition.property.model;

public class VariantProperty extends PropertyBase {

	private String _typeProp;
	private String _typeCol;

	public String getTypeProp() {
		return _typeProp;
	}

	public void setTypeProp(String typeProp) {
		this._typeProp = typeProp;
	}

	public String getTypeCol() {
		return _typeCol;
	}

	public void setTypeCol(String typeCol) {
		this._typeCol = typeCol;
	}

}

/*
 * Choice property kind that reuses ChoiceProperty's raw-text parsing unchanged and adds no fields.
 */
package com.fenratra.designer.rest.definition.property.model;

public class EditableChoiceProperty extends ChoiceProperty {

}

/*
 * Decimal property kind that adds no fields beyond those of PropertyBase.
 */
package com.fenratra.designer.rest.definition.property.model;

public class DecimalProperty extends PropertyBase {

}

/*
 * Subflow property kind that inherits every SubflowProperty field unchanged and adds none.
 */
package com.fenratra.designer.rest.definition.property.model;

public class ExceptionProperty extends SubflowProperty {

}

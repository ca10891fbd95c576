/*
 * Fixes the element type to String, and getStringArray checks stored values against this exact
 * class.
 */
package com.fenratra.designer.rest.common.data;

public class StringArray extends DataArrayBase<String> {
}

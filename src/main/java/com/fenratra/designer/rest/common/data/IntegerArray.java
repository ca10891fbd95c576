/*
 * Fixes the element type to Integer, and getIntegerArray checks stored values against this exact
 * class.
 */
package com.fenratra.designer.rest.common.data;

public class IntegerArray extends DataArrayBase<Integer> {
}

/*
 * Fixes the element type to DataMap, and getDataMapArray checks stored values against this exact
 * class.
 */
package com.fenratra.designer.rest.common.data;

public class DataMapArray extends DataArrayBase<DataMap> {
}

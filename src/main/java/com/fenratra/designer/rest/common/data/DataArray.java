/*
 * Declares a growable typed list with single-value and array add, size, and membership checks.
 */
package com.fenratra.designer.rest.common.data;

import java.util.List;

public interface DataArray<T> {

    List<T> getList();

    void add(T value);

    void add(T[] values);
    
    int size();
    
    boolean contains(T value);
}

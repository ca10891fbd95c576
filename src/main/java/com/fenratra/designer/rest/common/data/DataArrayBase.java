/*
 * Backs each DataArray with one ArrayList. The array add loops through the single-value add, so a
 * subclass that overrides add(T) also changes add(T[]).
 */
package com.fenratra.designer.rest.common.data;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public abstract class DataArrayBase<T> implements DataArray<T> {

    List<T> _list = new ArrayList<>();

    protected DataArrayBase() {}

    @Override
    public List<T> getList() {
        // Returns a read-only view rather than a copy, so later adds show through it.
        return Collections.unmodifiableList(_list);
    }
    
    @Override
    public int size() {
    	return _list.size();
    }

    @Override
    public void add(T value) {
        _list.add(value);
    }

    @Override
    public void add(T[] values) {
        for (T value : values) {
            add(value);
        }
    }

    public void addAll(Collection<? extends T> c) {
        _list.addAll(c);
    }

	@Override
	public boolean contains(T value) {
        return _list.contains(value);
	}
}

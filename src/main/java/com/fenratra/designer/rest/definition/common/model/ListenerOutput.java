/*
 * Holds an output count and a tile-icon flag as boxed values, null until set, so callers must
 * check before unboxing.
 */
package com.fenratra.designer.rest.definition.common.model;

public class ListenerOutput {
	private Integer _count;
	private Boolean _tileIcon;

	public Integer getCount() {
		return _count;
	}

	public void setCount(Integer count) {
		_count = count;
	}
				
	
	public Boolean getTileIcon() {
		return _tileIcon;
	}

	public void setTileIcon(Boolean tileIcon) {
		_tileIcon = tileIcon;
	}	
}

package com.fenratra.designer.rest.definition.common.model;

/**
 * Represents a target within a definition. This class encapsulates the
 * visibility, readonly status, value assignment, and null assignment for a target.
 */
public class Target {

	/** The name of the target. */
	private String _name;

	/** The visibility of the target (true for visible, false for hidden). */
	private Boolean _visible;

	/** The readonly status of the target (true for readonly, false for editable). */
	private Boolean _readonly;

	/** The value to be set on the target. */
	private String _set;

	/** The null assignment status of the target (true for null, false for not null). */
	private Boolean _setNull;

	/** Gets the name of the target. */
	public String getName() {
		return _name;
	}

	/** Sets the name of the target. */
	public void setName(String name) {
		_name = name;
	}

	/** Gets the visibility of the target. */
	public Boolean getVisible() {
		return _visible;
	}

	/** Sets the visibility of the target. */
	public void setVisible(Boolean visible) {
		_visible = visible;
	}

	/** Gets the readonly status of the target. */
	public Boolean getReadonly() {
		return _readonly;
	}

	/** Sets the readonly status of the target. */
	public void setReadonly(Boolean readonly) {
		_readonly = readonly;
	}

	/** Gets the value to be set on the target. */
	public String getSet() {
		return _set;
	}

	/** Sets the value to be set on the target. */
	public void setSet(String set) {
		_set = set;
	}

	/** Gets the null assignment status of the target. */
	public Boolean getSetNull() {
		return _setNull;
	}

	/** Sets the null assignment status of the target. */
	public void setSetNull(Boolean setNull) {
		_setNull = setNull;
	}
}

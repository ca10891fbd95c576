/*
 * Holds a choice property whose items arrive as raw text plus a default value. buildFromRaw turns
 * that text into a ChoiceItem of Include children, then clears both raw fields, so call it after
 * both setters and only once.
 */
package com.fenratra.designer.rest.definition.property.model;

import com.fenratra.designer.rest.definition.common.model.ChoiceItem;
import com.fenratra.designer.rest.definition.common.model.Include;

import org.eclipse.jgit.util.StringUtils;

public class ChoiceProperty extends PropertyBase {

	private String _defaultValue;

	private String _choiceItemRaw;
	private ChoiceItem _choiceItem;

	public String getDefaultValue() {
		return _defaultValue;
	}

	public void setDefaultValue(String v) {
		this._defaultValue = v;
	}

	public String getChoiceItemRaw() {
		return _choiceItemRaw;
	}

	public void setChoiceItemRaw(String choiceItemRaw) {
		this._choiceItemRaw = choiceItemRaw;
	}

	public ChoiceItem getChoiceItem() {
		return _choiceItem;
	}

	public void setChoiceItem(ChoiceItem choiceItem) {
		this._choiceItem = choiceItem;
	}

	public void buildFromRaw() {
		if(getChoiceItemRaw() == null) {
			return;
		}

		ChoiceItem ci = new ChoiceItem();

		// split by line delimiters
		String[] lines = getChoiceItemRaw().split("[\\r\\n]+");
		for(String line : lines) {

			// The limit of 2 splits only at the first '=', so "a=b=c" gives name "a" and display
			// name "b=c"; a line without '=' uses its trimmed text as both name and display name.
			String[] parts = line.split("=", 2);
			Include inc = new Include();
			String name;
			String displayName;
			if(parts.length == 2) {
				name = parts[0].trim();
				displayName = parts[1].trim();
			} else {
				name = line.trim();
				displayName = name;
			}

			inc.setName(name);
			inc.setDisplayName(displayName);

			// Every Include whose name equals the default is marked, so duplicate names each
			// become a default.
			if(StringUtils.isEmptyOrNull(getDefaultValue()) == false && getDefaultValue().equals(name)) {
				inc.setDefault(true);
			}

			ci.acceptChild(inc);
		}

		setChoiceItem(ci);

		this._defaultValue = null;
		this._choiceItemRaw = null;
	}

}

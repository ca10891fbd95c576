/*
 * A named, per-language list of include entries that ChoiceItem expands. acceptChild keeps only
 * Include children, in arrival order, and ignores anything else.
 */
package com.fenratra.designer.rest.definition.common.model;

import java.util.ArrayList;
import java.util.List;

public class ChoiceItemReference implements ChildAcceptor {
	private String _lang;
	private String _name;
	private List<Include> _includes;
	
	

	public String getLang() {
		return _lang;
	}
	

	public void setLang(String lang) {
		_lang = lang;
	}
	

	public String getName() {
		return _name;
	}
	

	public void setName(String name) {
		_name = name;
	}
	

	public List<Include> getIncludes() {
		return _includes;
	}
	
	/**
	 * Builds a lookup key by joining the name and the language with a colon; for example, "colors"
	 * and "en" give "colors:en".
	 */
	public static String getKey(String choiceItemRefName, String lang) {
		return choiceItemRefName+":"+lang;
	}

	public void acceptChild(Object child) {
		if(child instanceof Include) {
			Include include = (Include) child;
			if(_includes == null) _includes = new ArrayList<>();
			_includes.add(include);
		}
	}
}

/*
 * Describes a choice list in one of two ways: directly, through include entries, or by naming a
 * shared reference that exclude entries then narrow. buildFromRef turns the second form into the
 * first. It fetches the reference for a language from the config manager, copies in its includes
 * minus any excluded names, and then clears both the reference name and the excludes.
 */
package com.fenratra.designer.rest.definition.common.model;

import com.fenratra.designer.rest.definition.common.manager.FlowBuilderConfigManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

public class ChoiceItem implements ChildAcceptor {
	private String _choiceItemRef;
	private List<Include> _includes;
	private List<Exclude> _excludes;
	

	public String getChoiceItemRef() {
		return _choiceItemRef;
	}
	

	public void setChoiceItemRef(String choiceItemRef) {
		_choiceItemRef = choiceItemRef;
	}
	

	public List<Include> getIncludes() {
		return _includes;
	}
	

	public void setIncludes(List<Include> includes) {
		_includes = includes;
	}

	
	public List<Exclude> getExcludes() {
		return _excludes;
	}

	
	public void setExcludes(List<Exclude> excludes) {
		_excludes = excludes;
	}


	public void acceptChild(Object child) {
		if(child instanceof Include) {
			if(_includes == null) _includes = new ArrayList<>();
			_includes.add((Include) child);
		} else if(child instanceof Exclude) {
			if(_excludes == null) _excludes = new ArrayList<>();
			_excludes.add((Exclude) child);
		}
	}
	
	/**
	 * Does nothing when no reference name is set. Because the name is cleared afterwards, a second
	 * call also returns early.
	 */
	public void buildFromRef(String lang) {
		if(_choiceItemRef == null) return;
		// get the choiceItemReference
		ChoiceItemReference ref = FlowBuilderConfigManager.getInstance().getChoiceItemReference(_choiceItemRef, lang);
		
		List<Include> allIncludes = ref.getIncludes();
		// Example: if the reference includes A, B and C and the excludes name B, the result is A
		// and C. With no excludes list, the empty set keeps all three.
		Set<String> excludedNames = Optional.ofNullable(_excludes).map(list -> list.stream().map(Exclude::getName).collect(Collectors.toSet())).orElse(Collections.emptySet());
		
		if(_includes == null) _includes = new ArrayList<>();
		else _includes.clear();
		// Any includes held before the call are discarded. The reference's own Include objects are
		// added, so later changes to them show in both places.
		for(Include inc : allIncludes) {
			if(!excludedNames.contains(inc.getName())) _includes.add(inc);
		}
		
		// Reset all the reference and refined values
		_choiceItemRef = null;
		if(_excludes != null) {
			_excludes.clear();
			_excludes = null;
		}
	}
}

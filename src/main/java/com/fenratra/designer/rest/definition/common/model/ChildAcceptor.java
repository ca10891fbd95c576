/*
 * Single-method contract that lets a container take child objects of any type.
 */
package com.fenratra.designer.rest.definition.common.model;

public interface ChildAcceptor {
	void acceptChild(Object child);
}

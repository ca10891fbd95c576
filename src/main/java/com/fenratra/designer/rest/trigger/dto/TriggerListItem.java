package com.fenratra.designer.rest.trigger.dto;

/**
 * Summary view of a trigger in a list.
 */
public interface TriggerListItem {
  String type();
  String name();
}

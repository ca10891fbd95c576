package com.fenratra.designer.rest.trigger.dto;

/**
 * Fields shared by trigger create and update requests.
 */
public interface TriggerRequest {
  String name();
  String mode();
  String project();
  String flow();
  String description();
  String executionUser();
  String executionUserPassword();
  TriggerProperties properties();
}

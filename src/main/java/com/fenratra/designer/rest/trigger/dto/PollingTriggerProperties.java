package com.fenratra.designer.rest.trigger.dto;

import com.fenratra.designer.rest.trigger.dto.types.common.HolidayPolicy;

/**
 * Properties shared by the polling trigger types (mail and queue).
 */
public interface PollingTriggerProperties extends TriggerProperties {
  Long intervalSeconds();
  HolidayPolicy holidayPolicy();
  String concurrencyPolicy();
}

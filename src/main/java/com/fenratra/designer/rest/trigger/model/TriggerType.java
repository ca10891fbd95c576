/*
 * Defines the trigger kinds, each with an API text value, a flag marking it as a schedule subtype,
 * an optional legacy name and a required license. The five subtypes, ONE_TIME to MONTHLY, have no
 * legacy name and refine SCHEDULE, and the supported-list methods fold any subtype back into
 * SCHEDULE. getTypeByTrigger works in the other direction: it reads an engine trigger's type
 * string and, for schedules, inspects the repeat settings through getScheduleType to pick a
 * subtype.
 */
package com.fenratra.designer.rest.trigger.model;

import com.fenratra.designer.rest.common.license.RequiredLicense;
import com.infoteria.fenratra.flowengine2.trigger2.ScheduleTrigger;
import com.infoteria.fenratra.flowengine2.trigger2.Trigger;
import com.infoteria.fenratra.schedule.ScheduleRepeat;

import java.util.Arrays;
import java.util.BitSet;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

public enum TriggerType {
  URL("url", false, "url", RequiredLicense.COREDOUBLEPLUS),
  SCHEDULE("schedule", false, "schedule", RequiredLicense.CORE),
  FTP("ftp", false, "ftp", RequiredLicense.STANDARD),
  MAIL("mail", false, "pop", RequiredLicense.COREPLUS),
  QUEUE("queue", false, "queue", RequiredLicense.STANDARD),
  ONE_TIME("oneTime", true, null, RequiredLicense.CORE),
  INTERVAL("interval", true, null, RequiredLicense.CORE),
  DAILY("daily", true, null, RequiredLicense.CORE),
  WEEKLY("weekly", true, null, RequiredLicense.CORE),
  MONTHLY("monthly", true, null, RequiredLicense.CORE);

  // field for order trigger type
  public static final Map<String, Integer> TYPE_ORDER = Map.ofEntries(
      Map.entry(URL.getValue(), 1),
      Map.entry(ONE_TIME.getValue(), 2),
      Map.entry(INTERVAL.getValue(), 3),
      Map.entry(DAILY.getValue(), 4),
      Map.entry(WEEKLY.getValue(), 5),
      Map.entry(MONTHLY.getValue(), 6),
      Map.entry(FTP.getValue(), 7),
      Map.entry(MAIL.getValue(), 8),
      Map.entry(QUEUE.getValue(), 9)
  );

  private final String value;
  private final boolean isScheduleSubtype;
  /**
   * This is null for every subtype, so fromLegacyString never returns one. MAIL's legacy name is
   * "pop", not its API value.
   */
  private final String legacyValue;

  private final RequiredLicense requiredLicense;

  TriggerType(String value, boolean isScheduleSubtype, String legacyValue, RequiredLicense requiredLicense) {
    this.value = value;
    this.isScheduleSubtype = isScheduleSubtype;
    this.legacyValue = legacyValue;
    this.requiredLicense = requiredLicense;
  }

  public RequiredLicense getRequiredLicense() {
    return requiredLicense;
  }

  public String getValue() {
    return value;
  }

  public boolean isScheduleSubtype() {
    return isScheduleSubtype;
  }

  public String getLegacyValue() {
    return legacyValue;
  }

  /**
   * The code calls type.value.equalsIgnoreCase(text), so null text matches nothing and ends in
   * IllegalArgumentException, not NullPointerException.
   */
  public static TriggerType fromString(String text) {
    return Arrays.stream(TriggerType.values())
        .filter(type -> type.value.equalsIgnoreCase(text))
        .findFirst()
        .orElseThrow(() -> new IllegalArgumentException("No TriggerType constant found for value: " + text));
  }

  /**
   * equalsIgnoreCase returns false for a null legacyValue, so subtypes never match. For example,
   * "POP" returns MAIL.
   */
  public static Optional<TriggerType> fromLegacyString(String legacyText) {
    if (legacyText == null) {
      return Optional.empty();
    }
    return Arrays.stream(TriggerType.values())
        .filter(type -> legacyText.equalsIgnoreCase(type.legacyValue))
        .findFirst();
  }

  /**
   * An API value wins over a legacy one. "daily" gives [SCHEDULE] and "mail" gives [MAIL]; "pop"
   * fails as an API value but gives [MAIL] through the legacy lookup; unknown text gives an empty
   * list. Null lists the five kinds that are not subtypes.
   */
  public static List<TriggerType> getSupportedListFromLegacyOrApi(String type) {
    if (type == null) {
      return Arrays.stream(TriggerType.values())
          .filter(t -> !t.isScheduleSubtype())
          .collect(Collectors.toList());
    }

    // Try API value first
    try {
      TriggerType apiType = fromString(type);
      if (apiType.isScheduleSubtype()) {
        return Collections.singletonList(SCHEDULE);
      }
      return Collections.singletonList(apiType);
    } catch (IllegalArgumentException e) {
      // Not an API value, try legacy
      return fromLegacyString(type)
          .map(Collections::singletonList)
          .orElse(Collections.emptyList());
    }
  }

  public boolean isScheduleType() {
    return this == SCHEDULE || this.isScheduleSubtype();
  }

  /**
   * When a trigger's type equals "schedule" ignoring case, the trigger must be a ScheduleTrigger
   * or the cast fails. Any other type string must match a legacy name, or Optional.get throws
   * NoSuchElementException.
   */
  public static TriggerType getTypeByTrigger(Trigger trigger) {
    TriggerType type = null;

    if (trigger.getType().equalsIgnoreCase(TriggerType.SCHEDULE.getValue())) {
      type = getScheduleType((ScheduleTrigger) trigger);
    } else {
      type = TriggerType.fromLegacyString(trigger.getType()).get();
    }
    assert type != null;
    return type;
  }

  public static TriggerType getScheduleType(ScheduleTrigger scheduleTrigger) {
    TriggerType type = null;
    ScheduleRepeat repeat = scheduleTrigger.getScheduleInfo().getRepeat();

    // The checks run in order: no repeat means ONE_TIME, an interval repeater means INTERVAL, and
    // a monthly iterator means MONTHLY. The bit set is read only after all three fail.
    if (repeat == null) {
      type = ONE_TIME;
    } else if (ScheduleRepeat.RepeaterType.INTERVAL.equals(repeat.getRepeaterType())) {
      type = INTERVAL;
    } else if (ScheduleRepeat.IteratorType.MONTHLY.equals(repeat.getIteratorType())) {
      type = MONTHLY;
    } else {
      // Bits 1 through 7 are tested and bit 0 is ignored. DAILY needs all seven set, so a set with
      // only bits 2 to 6 yields WEEKLY.
      BitSet bitSet = repeat.getIterator();
      if (bitSet.get(1)
          && bitSet.get(2)
          && bitSet.get(3)
          && bitSet.get(4)
          && bitSet.get(5)
          && bitSet.get(6)
          && bitSet.get(7)) {
        type = DAILY;
      } else {
        type = WEEKLY;
      }
    }

    return type;
  }

  public static String getScheduleTypeString(ScheduleTrigger scheduleTrigger) {
    return getScheduleType(scheduleTrigger).getValue();
  }

  /**
   * Folds subtypes the same way getSupportedList does but returns value strings. Unlike
   * getSupportedListFromLegacyOrApi, it returns an empty list for legacy names such as "pop".
   */
  public static List<String> getSupportedValueList(String type) {
    if (type == null) {
      return Arrays.stream(TriggerType.values())
          .filter(t -> !t.isScheduleSubtype())
          .map(TriggerType::getValue)
          .collect(Collectors.toList());
    } else {
      try {
        TriggerType inputType = TriggerType.fromString(type);
        if (inputType.isScheduleSubtype()) {
          return Collections.singletonList(SCHEDULE.getValue());
        } else {
          return Collections.singletonList(inputType.getValue());
        }
      } catch (IllegalArgumentException e) {
        return Collections.emptyList();
      }
    }
  }

  /**
   * Accepts API values only. "weekly" gives [SCHEDULE], unknown text gives an empty list, and null
   * gives every kind that is not a subtype.
   */
  public static List<TriggerType> getSupportedList(String type) {
    if (type == null) {
      return Arrays.stream(TriggerType.values())
          .filter(t -> !t.isScheduleSubtype())
          .collect(Collectors.toList());
    } else {
      try {
        TriggerType inputType = TriggerType.fromString(type);
        if (inputType.isScheduleSubtype()) {
          return Collections.singletonList(SCHEDULE);
        } else {
          return Collections.singletonList(inputType);
        }
      } catch (IllegalArgumentException e) {
        return Collections.emptyList();
      }
    }
  }
}

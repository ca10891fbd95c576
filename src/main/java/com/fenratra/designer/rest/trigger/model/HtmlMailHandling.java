/*
 * Holds three ways of handling HTML mail, each with a text form and an integer mailbox action
 * code, and converts either representation back to a constant. Both lookups scan values() in
 * declaration order and throw IllegalArgumentException when nothing matches.
 */
package com.fenratra.designer.rest.trigger.model;

import java.util.Arrays;

public enum HtmlMailHandling {
  TEXT_ONLY("text", 10), HTML_ONLY("html", 20), TEXT_WITH_HTML_ATTACHMENT("attachment", 30);

  private final String value;

  private final int mailboxAction;

  HtmlMailHandling(String value, int action) {
    this.value = value;
    this.mailboxAction = action;
  }

  public String getValue() {
    return value;
  }

  public int getMailboxAction() {
    return mailboxAction;
  }

  @Override
  public String toString() {
    return value;
  }

  public static HtmlMailHandling fromString(String text) {
    if (text != null) {
      for (HtmlMailHandling handling : HtmlMailHandling.values()) {
        if (text.equalsIgnoreCase(handling.value)) {
          return handling;
        }
      }
    }
    throw new IllegalArgumentException(
        String.format("No HtmlMailHandling constant found for value '%s'. Valid values are: %s",
            text, Arrays.toString(HtmlMailHandling.values())));
  }

  /**
   * Matches the code exactly, so 20 yields HTML_ONLY, while any code other than 10, 20 or 30
   * throws.
   */
  public static HtmlMailHandling fromMailboxAction(int actionCode) {
    for (HtmlMailHandling handling : HtmlMailHandling.values()) {
      if (handling.mailboxAction == actionCode) {
        return handling;
      }
    }
    throw new IllegalArgumentException("Unknown mailbox action code for HtmlMailHandling: " + actionCode);
  }
}

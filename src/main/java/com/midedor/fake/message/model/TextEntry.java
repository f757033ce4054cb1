/*
 * Holds one list row: a string resource id for its title, an editable text value, and enabled,
 * selected and done flags.
 */
package com.midedor.fake.message.model;

public final class TextEntry {
  private boolean done, enabled, hasCheckBox, selected;
  public final boolean hasCheckBox() {
    return hasCheckBox;
  }
  private String text;
  private int titleResId;

  /**
   * Only this constructor sets hasCheckBox to true. The two-argument one leaves it false, so
   * hasCheckBox tells which constructor built the entry.
   */
  public TextEntry(int titleResId, String text, boolean enabled) {
    // These resets are overwritten just below. The net result is text and enabled taken from the
    // arguments, with done and selected false.
    this.text = "";
    this.enabled = false;
    hasCheckBox = false;
    done = false;
    selected = false;
    this.titleResId = titleResId;
    this.text = text;
    this.enabled = enabled;
    hasCheckBox = true;
  }

  /**
   * enabled stays false for entries built here, and setEnabled is the only way to change it.
   */
  public TextEntry(int titleResId, String text) {
    this.text = "";
    enabled = false;
    hasCheckBox = false;
    done = false;
    selected = false;
    this.titleResId = titleResId;
    this.text = text;
  }

  public final int getTitleResId() {
    return titleResId;
  }

  public final String getText() {
    // A null text comes back as the string "null" rather than null.
    return text + "";
  }

  public final void setText(String text) {
    this.text = text;
  }

  public final boolean isEnabled() {
    return enabled;
  }

  public final void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  public final boolean isDone() {
    return done;
  }

  /**
   * done can only be set, never cleared, so an entry stays done for its lifetime.
   */
  public final void markDone() {
    done = true;
  }

  public final boolean isSelected() {
    return selected;
  }

  public final void setSelected(boolean selected) {
    this.selected = selected;
  }
}

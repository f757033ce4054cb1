package com.midedor.fake.message.model;

public final class TextEntry {
  private boolean done, enabled, hasFlag, selected;
  public final boolean hasFlag() {
    return hasFlag;
  }
  private String text;
  private int slot;

  /**
   * Only this constructor sets hasFlag to true. The two-argument one leaves it false, so hasFlag
   * tells which constructor built the entry.
   */
  public TextEntry(int slot, String text, boolean enabled) {
    this.text = "";
    this.enabled = false;
    hasFlag = false;
    done = false;
    selected = false;
    this.slot = slot;
    this.text = text;
    this.enabled = enabled;
    hasFlag = true;
  }

  public TextEntry(int slot, String text) {
    this.text = "";
    enabled = false;
    hasFlag = false;
    done = false;
    selected = false;
    this.slot = slot;
    this.text = text;
  }

  public final int getSlot() {
    return slot;
  }

  public final String getText() {
    // Returns "null" rather than null when text is null.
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
   * done can only be set, never cleared.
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

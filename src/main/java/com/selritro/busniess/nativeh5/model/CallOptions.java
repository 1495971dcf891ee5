package com.selritro.busniess.nativeh5.model;

/**
 * Plain value holder. label, enabled, visible and level have only getters, so within this class
 * they keep their defaults: null, false and 0.
 */
public class CallOptions {
  private String text;
  private String label;
  private boolean enabled;
  private boolean visible;
  private int level;
  private boolean checked;
  private int count;
  private int index;

  public String getText() {
    return this.text;
  }

  public void setText(String text) {
    this.text = text;
  }

  public String getLabel() {
    return this.label;
  }

  public boolean isEnabled() {
    return this.enabled;
  }

  public boolean isVisible() {
    return this.visible;
  }

  public int getLevel() {
    return this.level;
  }

  public boolean isChecked() {
    return this.checked;
  }

  public void setChecked(boolean checked) {
    this.checked = checked;
  }

  public int getCount() {
    return this.count;
  }

  public void setCount(int count) {
    this.count = count;
  }

  public int getIndex() {
    return this.index;
  }

  public void setIndex(int index) {
    this.index = index;
  }
}

package com.selritro.busniess.nativeh5.model;

/**
 * Plain value holder. label, enabled, visible and level have only getters, so within this class
 * they keep their defaults: null, false and 0.
 */
public class CallOptions {
  private String url;
  private String label;
  private boolean enabled;
  private boolean visible;
  private int level;
  private boolean showLoading;
  private int backgroundResId;
  private int loadingImageResId;

  public String getUrl() {
    return this.url;
  }

  public void setUrl(String url) {
    this.url = url;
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

  public boolean isShowLoading() {
    return this.showLoading;
  }

  public void setShowLoading(boolean showLoading) {
    this.showLoading = showLoading;
  }

  public int getBackgroundResId() {
    return this.backgroundResId;
  }

  public void setBackgroundResId(int backgroundResId) {
    this.backgroundResId = backgroundResId;
  }

  public int getLoadingImageResId() {
    return this.loadingImageResId;
  }

  public void setLoadingImageResId(int loadingImageResId) {
    this.loadingImageResId = loadingImageResId;
  }
}

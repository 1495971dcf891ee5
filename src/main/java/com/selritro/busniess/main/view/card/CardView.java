/*
 * Gives the cards in this package a shared base: a FrameLayout with one fixed view id, a start
 * time that callers set and read, and empty pause, resume and destroy hooks that subclasses
 * override.
 */
package com.selritro.busniess.main.view.card;

import android.content.Context;
import android.widget.FrameLayout;

import com.qsmm.taxingqiu.R;

public class CardView extends FrameLayout {
  protected long startTime;

  public CardView(Context context) {
    super(context);
    initView();
  }

  private void initView() {
    setId(R.id.ad);
  }

  public long getStartTime() {
    return startTime;
  }

  public void setStartTime(long startTime) {
    this.startTime = startTime;
  }

  public void onPause() {

  }

  public void onResume(boolean needReportExposure) {

  }

  public void onDestroy() {

  }
}

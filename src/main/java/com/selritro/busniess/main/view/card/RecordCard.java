/*
 * Wraps a HomeRecordView from an inflated layout and maps the CardView lifecycle onto it: resume
 * shows it with the exposure flag, pause hides it and destroy releases it.
 */
package com.selritro.busniess.main.view.card;

import android.support.v4.app.FragmentActivity;

import com.qsmm.taxingqiu.R;
import com.selritro.busniess.period.view.widget.HomeRecordView;

public class RecordCard extends CardView {
  private HomeRecordView recordView;

  public RecordCard(FragmentActivity activity) {
    super(activity);
    initView(activity);
  }

  private void initView(FragmentActivity activity) {
    inflate(activity, R.layout.e5, this);

    recordView = findViewById(R.id.cr);
  }

  /**
   * Closes the record panel and returns that call's boolean.
   */
  public boolean closeRecordPanel() {
    return recordView.closeRecordPanel();
  }

  @Override
  public void onResume(boolean needReportExposure) {
    super.onResume(needReportExposure);
    // Unlike the other cards, this one passes the exposure flag on to the hosted view.
    recordView.onShow(needReportExposure);
  }

  @Override
  public void onPause() {
    super.onPause();
    recordView.onHide();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    recordView.release();
  }
}

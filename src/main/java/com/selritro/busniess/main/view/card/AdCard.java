/*
 * Hosts a WebViewPage in a container from the card's inflated layout and passes each CardView
 * lifecycle call on to it after the base call, so the page resumes, pauses and is torn down with
 * the card.
 */
package com.selritro.busniess.main.view.card;

import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;

import com.qsmm.taxingqiu.R;
import com.selritro.busniess.lipstick.page.WebViewPage;

public class AdCard extends CardView {

  private WebViewPage adView;
  private FrameLayout container;

  public AdCard(FragmentActivity activity) {
    super(activity);
    initView(activity);
  }

  private void initView(FragmentActivity activity) {
    inflate(activity, R.layout.db, this);

    container = findViewById(R.id.gl);
    adView = WebViewPage.newInstance(activity);
    container.addView(adView);
  }

  @Override
  public void onResume(boolean needReportExposure) {
    super.onResume(needReportExposure);
    // Only the base call sees the exposure flag; the hosted page resumes whatever its value.
    adView.onResume();
  }

  @Override
  public void onPause() {
    super.onPause();
    adView.onPause();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    adView.onDestroy();
  }
}

/*
 * Hosts a TaskCenterPage in a container from the card's inflated layout and relays resume, pause
 * and destroy to the page after each CardView base call.
 */
package com.selritro.busniess.main.view.card;

import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;

import com.qsmm.taxingqiu.R;
import com.selritro.busniess.task.page.TaskCenterPage;

public class ToolCard extends CardView {

  private TaskCenterPage toolView;
  private FrameLayout container;

  public ToolCard(FragmentActivity activity) {
    super(activity);
    initView(activity);
  }

  private void initView(FragmentActivity activity) {
    inflate(activity, R.layout.dd, this);

    container = findViewById(R.id.gn);
    // A new page is made for each card, and the card's onDestroy is the only place in this
    // document where it is destroyed.
    toolView = TaskCenterPage.newInstance(activity);
    container.addView(toolView);
  }

  @Override
  public void onResume(boolean needReportExposure) {
    super.onResume(needReportExposure);
    toolView.onResume();
  }

  @Override
  public void onPause() {
    super.onPause();
    toolView.onPause();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    toolView.onDestroy();
  }
}

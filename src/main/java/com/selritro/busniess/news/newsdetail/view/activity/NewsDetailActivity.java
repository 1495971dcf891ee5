/*
 * Shows one news article passed in the launching intent, hosting a NewsListView under a title bar.
 * onCreate reads the NewsInfo extra, then initViews wires the title bar and binds the article to a
 * new NewsListView added to the container. When the share preference is on, the title bar's right
 * button builds a ShareContent from the same NewsInfo and opens a ShareDialog. onDestroy forwards
 * to the news view so it can release its web container.
 */
package com.selritro.busniess.news.newsdetail.view.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.RelativeLayout;

import com.base.business.analytics.tracker.ActivityTracker;
import com.base.business.app.account.manager.AccountManager;
import com.base.business.app.base.BaseActivity;
import com.base.business.app.util.DeviceUtils;
import com.base.business.common.storage.PreferenceHelper;
import com.base.business.share.ShareContent;
import com.base.lib.common.utils.DateUtils;
import com.qsmm.taxingqiu.R;
import com.selritro.busniess.news.common.bean.NewsImage;
import com.selritro.busniess.news.common.bean.NewsInfo;
import com.selritro.busniess.news.common.dialog.ShareDialog;
import com.selritro.busniess.news.newsdetail.view.page.BaseNewsView;
import com.selritro.busniess.news.newsdetail.view.page.NewsListView;
import com.selritro.common.view.widget.TitleBar;

import java.util.List;

public class NewsDetailActivity extends BaseActivity {

    private RelativeLayout container;
    private TitleBar titleBar;
    private BaseNewsView newsView;

    private NewsInfo newsInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ab);
        // The article is read before initViews because both the news view binding and the share
        // button's handler use this field.
        newsInfo = (NewsInfo) getIntent().getSerializableExtra("key_news_info");
        initViews();
    }

    private void initViews() {
        titleBar = (TitleBar) this.findViewById(R.id.m8);
        container = (RelativeLayout) this.findViewById(R.id.ht);
        setupTitleBar();
        newsView = new NewsListView(this);
        newsView.bindNews(newsInfo);
        container.addView(newsView);

        // 埋点
        ActivityTracker.track("1040008", "page", "calendar", "", "", "show");
    }

    private void setupTitleBar() {
        // The second left button is shown only when more than two activities are counted; with two
        // or fewer it stays hidden.
        if (DeviceUtils.getActivityCount() > 2) {
            titleBar.setLeftSecondBtnVisible(true);
        } else {
            titleBar.setLeftSecondBtnVisible(false);
        }
        titleBar.setLeftBtnOnClickListener(new TitleBar.LeftBtnClickListener() {
            @Override
            public void onClick() {
                finish();
            }
        });

        // The share button is added only when this stored flag is true, and the flag defaults to
        // true when the key has never been written.
        boolean newsIsOpen = PreferenceHelper.getBoolean2("polling_news_share_onoff", true);
        if (newsIsOpen) {
            titleBar.setRightImgBtn(R.drawable.hw);
            titleBar.setRightImgBtnShown(true);
            titleBar.setRightBtnOnClickListener(new TitleBar.RightBtnClickListener() {
                @Override
                public void onClick() {
                    // 弹出分享框
                    ShareContent shareContent = new ShareContent();
                    shareContent.setType(3);
                    String inviteCode = AccountManager.getInstance(NewsDetailActivity.this.context).getInviteCode();
                    // With an invite code of, say, ab12 the appended query becomes
                    // qqid=news&f=3&invite_code=ab12; an empty or null code leaves just
                    // qqid=news&f=3.
                    String param = "";
                    if (!TextUtils.isEmpty(inviteCode)) {
                        param = "qqid=news&f=3&invite_code=" + inviteCode;
                    } else {
                        param = "qqid=news&f=3";
                    }
                    shareContent.setUrl(DateUtils.appendQuery(newsInfo.getUrl(), param));
                    shareContent.setTitle(newsInfo.getTopic());
                    shareContent.setDescription(newsInfo.getTopic());

                    List<NewsImage> newsImages = newsInfo.getMimg();
                    // Only the first image becomes the share thumbnail; with no images the share
                    // content gets no image URL.
                    if (newsImages != null && newsImages.size() > 0) {
                        shareContent.setImageUrl(newsImages.get(0).getSrc());
                    }

                    ShareDialog shareDialog = new ShareDialog(NewsDetailActivity.this).setListener(shareContent);
                    // Showing a dialog for an activity that is finishing can throw a
                    // BadTokenException, so the dialog is skipped in that case.
                    if (!NewsDetailActivity.this.isFinishing()) shareDialog.show();
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // newsView is created in onCreate, and its onDestroy releases the web container it owns.
        newsView.onDestroy();
    }
}

/*
 * Builds the article page as a ListView whose rows are ApiResponse entries, plus a web view shown
 * while the article loads. bindNews fills the list with four fixed rows in the order web container
 * (code 1), footer (4), header (2), tip (5), and places the container's web view in a separate
 * layout. When the web callback reports the page loaded, the web view moves into the container,
 * the footer shows, and related news is fetched and inserted as code 3 rows after the header. Load
 * errors show the loading layout's error state, whose retry reloads through the web container.
 */
package com.selritro.busniess.news.newsdetail.view.page;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.qsmm.taxingqiu.R;
import com.selritro.busniess.nativeh5.view.web.H5WebView;
import com.selritro.busniess.news.common.bean.NewsInfo;
import com.selritro.busniess.news.common.report.NewsReporter;
import com.selritro.busniess.news.newsdetail.callback.NewsInfoCallback;
import com.selritro.busniess.news.newsdetail.model.ApiResponse;
import com.selritro.busniess.news.newsdetail.model.NewsDetailContent;
import com.selritro.busniess.news.newsdetail.model.NewsListResult;
import com.selritro.busniess.news.newsdetail.view.adapter.NewsDetailAdapter;
import com.selritro.busniess.news.newsdetail.view.content.NewsDetailFooterView;
import com.selritro.busniess.news.newsdetail.view.content.NewsDetailTipView;
import com.selritro.busniess.news.newsdetail.view.content.NewsDetailWebView;
import com.selritro.busniess.news.newsdetail.view.content.NewsFooterView;
import com.selritro.busniess.news.newsdetail.view.widget.NewsLoadingLayout;
import com.selritro.busniess.news.newsdetail.request.RelatedNewsFetcher;
import com.selritro.busniess.news.newsdetail.preload.html.PreloadScheduler;
import com.selritro.busniess.news.newsdetail.web.NewsDetailLauncher;

import java.util.ArrayList;
import java.util.List;

public class NewsListView extends BaseNewsView {

    private ListView listView;

    private NewsDetailAdapter adapter;
    private NewsDetailTipView statusView;
    private NewsFooterView footerView;
    private NewsDetailFooterView headerView;
    private NewsLoadingLayout loadingLayout;

    private NewsDetailWebView webContainer;
    private H5WebView nativeView;
    /**
     * Shared with the adapter, so rows added here appear once notifyDataSetChanged is called.
     */
    private List<ApiResponse> items = new ArrayList<>();

    public NewsListView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        inflate(activity, R.layout.e4, this);
        listView = (ListView) findViewById(R.id.g4);
        loadingLayout = (NewsLoadingLayout) findViewById(R.id.b1);
        loadingLayout.setOnErrorClickListener(new NewsLoadingLayout.ErrorClickListener() {
            @Override
            public void onRetry() {
                // The web container reloads the article, and its onRetry callback shows the loading
                // state again.
                webContainer.reload();
            }
        });
    }

    @Override
    public void bindNews(NewsInfo newsInfo) {
        super.bindNews(newsInfo);
        setupContent();
    }

    private void setupContent() {
        // Clearing first keeps a second bindNews from stacking a new set of fixed rows onto the
        // old ones.
        items.clear();

        // Binding again first releases the previous web container and its web view.
        if (webContainer != null) {
            ((ViewGroup) findViewById(R.id.hu)).removeView(nativeView);
            webContainer.onDestroy();
        }
        // webview内容区
        webContainer = new NewsDetailWebView(activity);
        webContainer.setNativeWebCallback(webCallback);
        webContainer.setOrientation(LinearLayout.VERTICAL);
        ApiResponse respContent = new ApiResponse();
        // The codes set here decide the adapter's view types: 1 and 2 become 0 and 1, 4 and 5
        // become 5 and 6, and all four are shown through their payload view.
        respContent.setCode(1);
        respContent.setPayload(webContainer);
        items.add(respContent);

        footerView = new NewsFooterView(activity);
        ApiResponse respFooter = new ApiResponse();
        respFooter.setCode(4);
        respFooter.setPayload(footerView);
        items.add(respFooter);

        headerView = new NewsDetailFooterView(activity);
        ApiResponse respHeader = new ApiResponse();
        respHeader.setCode(2);
        respHeader.setPayload(headerView);
        items.add(respHeader);

        statusView = new NewsDetailTipView(activity);
        ApiResponse respTip = new ApiResponse();
        respTip.setCode(5);
        respTip.setPayload(statusView);
        items.add(respTip);

        adapter = new NewsDetailAdapter(activity, items, new NewsInfoCallback() {
            @Override
            public void onReceived(NewsInfo newsInfo) {
                // The clicked related article records the current article's URL as ufrom before it
                // is launched.
                newsInfo.setUfrom(NewsListView.this.newsInfo.getUrl());
                NewsDetailLauncher.launch(activity, newsInfo);
            }
        });
        listView.setAdapter(adapter);
        LinearLayout ll =(LinearLayout) findViewById(R.id.hu);
        // The web view starts out in this outer layout, not inside the container row; onLoaded
        // later moves it into webContainer.
        nativeView = webContainer.createWebView();
        ll.addView(nativeView);
        webContainer.setNewsInfo(this.newsInfo);
    }

    private int findPositionByType(int type) {
        // Returns the first row whose code matches, or -1 when none does.
        int position = -1;
        for (int i = 0; i < items.size(); i++) {
            ApiResponse api = items.get(i);
            if (type == api.getCode()) {
                position = i;
                break;
            }
        }
        return position;
    }

    private NewsDetailWebView.NativeWebCallback webCallback = new NewsDetailWebView.NativeWebCallback() {

        @Override
        public void onRetry() {
            loadingLayout.showLoading();
        }

        @Override
        public void onLoaded(NewsDetailContent content, int height) {

            // A View can have only one parent, so the web view is detached from the outer layout
            // before addWebView; adding it while still attached would throw IllegalStateException.
            ViewGroup viewGroup = (ViewGroup) nativeView.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(nativeView);
            }
            webContainer.addWebView(nativeView);
            footerView.show();
            loadingLayout.hide();
            // 埋点
            NewsReporter.report(newsInfo);

            // 相关资讯
            RelatedNewsFetcher.fetchRelated(newsInfo.getUrl(), new RelatedNewsFetcher.Callback() {
                @Override
                public void onResult(NewsListResult content) {
                    if (content == null) {
                        return ;
                    }
                    List<NewsInfo> newsList = content.getNewsList();
                    // A null result or empty list leaves the page without related rows, and the
                    // header and tip stay as they were.
                    if (newsList == null || newsList.isEmpty()) {
                        return ;
                    }

                    for (int index = 0; index < newsList.size(); ++index) {
                        NewsInfo news = newsList.get(index);
                        // Related items get 1-based positions, so the first one has idx 1.
                        news.setIdx(index + 1);
                    }

                    // 预加载
                    new PreloadScheduler().collectAndPreload(newsList, null, 0, newsList.size());

                    List<ApiResponse> newsResp = new ArrayList<>();
                    for (NewsInfo news : newsList) {
                        ApiResponse apiResponse = new ApiResponse();
                        apiResponse.setPayload(news);
                        apiResponse.setCode(3);

                        newsResp.add(apiResponse);
                    }

                    headerView.show();
                    int position = findPositionByType(2);
                    // With the fixed rows [1, 4, 2, 5] the header is at 2, so related rows go in
                    // from index 3 and the tip row stays last; if no code 2 row were found,
                    // position + 1 would be 0 and they would go to the top.
                    items.addAll(position + 1, newsResp);
                    adapter.notifyDataSetChanged();
                    statusView.show();
                }
            });
        }

        @Override
        public void onReceivedTitle(String title) {

        }

        @Override
        public void onError(int code, String msg) {
            // The error view's retry click goes back through webContainer.reload.
            loadingLayout.showError();
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // webContainer is set by bindNews, so this relies on bindNews having run.
        webContainer.onDestroy();
    }
}

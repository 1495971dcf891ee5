/*
 * Runs NewsDetailActivity against the backend using the first stream item. The tests cover
 * rendering the article into its HTML template, what follows once the page finishes, the retry
 * path after a failed load, and sharing. open() builds the activity from an intent carrying the
 * NewsInfo under key_news_info. It also stores the controller that tearDown destroys, so every
 * test must call open(). The WebView is read from its holder through webView() and driven through
 * its shadow.
 */
package com.selritro.busniess.news.newsdetail.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.qsmm.backend.BackendServer;
import com.qsmm.backend.NewsRoutes;
import com.qsmm.taxingqiu.R;
import com.selritro.busniess.news.NewsTestServer;
import com.selritro.busniess.news.common.bean.NewsInfo;
import com.selritro.busniess.news.common.dialog.ShareDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NewsDetailActivityTest {

    private NewsInfo news;
    private ActivityController<NewsDetailActivity> controller;
    private NewsDetailActivity activity;

    @Before
    public void setUp() throws Exception {
        NewsTestServer.start();
        // Item 0 of a fresh first page is the article whose content and picture the assertions
        // below expect.
        news = NewsTestServer.firstPage().get(0);
    }

    @After
    public void tearDown() {
        controller.destroy();
    }

    @Test
    public void detailShowsTheArticleInItsTemplateWithLocalImagesThenRelatedNewsThatOpenAnotherDetail() throws Exception {
        open(news);
        WebView web = webView();
        // The article arrives asynchronously, so the test waits for loadDataWithBaseURL before
        // reading the HTML.
        NewsTestServer.await(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("function loadLocalImage"));
        assertTrue(html.contains("第一，规律作息"));
        // Image tags carry a loading placeholder as src and keep the real source in
        // data-original-src.
        assertTrue(html.contains("src=\"LoadingImage\" data-original-src=\"" + news.getMimg().get(0).getSrc() + "\""));
        assertTrue(html.contains("NewsDetailCss/news.css"));

        // the page finished loading: the web view moves into the list, related news follow
        int reports = BackendServer.received("/NewsLog/news/active").size();
        // Progress 100 counts as loaded: b1 is hidden, the list fills to seven adapter entries,
        // and an active report goes out with this article's url as uto.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        assertEquals(View.GONE, activity.findViewById(R.id.b1).getVisibility());
        ListView list = activity.findViewById(R.id.g4);
        NewsTestServer.await(() -> list.getAdapter().getCount() == 7);
        NewsTestServer.await(() -> BackendServer.received("/NewsLog/news/active").size() > reports);
        assertEquals(news.getUrl(), last("/NewsLog/news/active").param("uto"));

        // the article's picture is downloaded and handed to the page as a local file
        NewsTestServer.await(() -> shadowOf(web).getLastEvaluatedJavascript() != null);
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().startsWith("javascript:loadLocalImage('0','file://"));

        // ListView children exist only after populateItems, and row() needs them to find a row.
        shadowOf(list).populateItems();
        View related = row(list, "宝宝夜里频繁醒来，家长可以从这三点入手");
        // ClickGuard is reset so its state from an earlier test does not drop this click.
        NewsTestServer.allowClick();
        related.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        NewsInfo next = (NewsInfo) started.getSerializableExtra("key_news_info");
        assertEquals(NewsRoutes.HOST + "/news/a/2.html", next.getUrl());
        // The next detail's ufrom records the article it was opened from.
        assertEquals(news.getUrl(), next.getUfrom());
    }

    @Test
    public void aFailedLoadShowsTheRetryViewAndRetryLoadsTheArticle() throws Exception {
        // A unique path that nothing serves yet makes the first load fail.
        final String path = "/news/late/" + System.nanoTime() + ".html";
        news.setUrl(NewsRoutes.HOST + path);
        news.setAppurl(NewsRoutes.HOST + path);
        open(news);
        NewsTestServer.await(() -> activity.findViewById(R.id.fr).getVisibility() == View.VISIBLE);

        // The path is registered only now, so the retry triggered by clicking fr finds the
        // article.
        BackendServer.plain(path, request -> "<html><head><title>t</title></head><body><div class=\"article\"><p>稍后送达的文章</p></div></body></html>");
        activity.findViewById(R.id.fr).performClick();
        // fr hides at once on the click, before the load completes.
        assertEquals(View.GONE, activity.findViewById(R.id.fr).getVisibility());
        WebView web = webView();
        NewsTestServer.await(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("稍后送达的文章"));
    }

    @Test
    public void shareButtonOpensTheShareDialogAndItsButtonSharesTheArticle() throws Exception {
        open(news);
        activity.findViewById(R.id.h2).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ShareDialog);
        assertTrue(dialog.isShowing());

        // the share picks up the article's first picture for its thumbnail
        int pictures = BackendServer.received("/news/img/1_1.png").size();
        dialog.findViewById(R.id.sharebtn).performClick();
        // The dialog closes on the click; the thumbnail fetch follows asynchronously.
        assertFalse(dialog.isShowing());
        NewsTestServer.await(() -> BackendServer.received("/news/img/1_1.png").size() > pictures);
    }

    private void open(NewsInfo info) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsDetailActivity.class);
        intent.putExtra("key_news_info", info);
        // setup() runs the activity through create and resume, so its load starts here.
        controller = Robolectric.buildActivity(NewsDetailActivity.class, intent).setup();
        activity = controller.get();
    }

    /** While loading, the web view waits in its holder behind the list. */
    private WebView webView() {
        return (WebView) ((ViewGroup) activity.findViewById(R.id.hu)).getChildAt(0);
    }

    private static View row(ListView list, String title) {
        // Only rows currently attached as children are searched; if no og text matches the title,
        // the method throws.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.og);
            if (text != null && title.equals(text.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + title);
    }

    private static BackendServer.Request last(String path) {
        // Throws IndexOutOfBoundsException when nothing was received on the path.
        List<BackendServer.Request> all = BackendServer.received(path);
        return all.get(all.size() - 1);
    }
}

/*
 * Builds the full HTML for a news detail page and reports it with a status code. load takes the
 * item's content HTML from NewsPageCache, falling back to a synchronous fetch. It then downloads
 * any stylesheets that HtmlMerger reports as missing from "NewsDetailCss", merges the content into
 * the asset template, and extracts images from the raw content. prefetchCss runs only the
 * stylesheet download ahead of time. All work runs on a background thread, results are posted to
 * the main handler, and htmlTemplate is a static cache shared by every call.
 */
package com.selritro.busniess.news.newsdetail.web;

import android.content.Context;
import android.text.TextUtils;

import com.base.business.network.ApiService;
import com.base.business.network.RetrofitClient;
import com.android.util.AppUtils;
import com.base.lib.common.utils.ThreadUtils;
import retrofit2.Response;
import com.selritro.busniess.news.common.bean.NewsInfo;
import com.selritro.busniess.news.newsdetail.preload.html.NewsPageCache;
import com.selritro.busniess.news.newsdetail.util.HtmlFileUtils;
import com.selritro.busniess.news.newsdetail.util.HtmlMerger;
import com.selritro.busniess.news.newsdetail.model.NewsDetailContent;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

/**
 * Loads detail pages on a ThreadUtils background thread and reports back on the main thread.
 */
public class NewsDetailLoader {

    /**
     * The template is read from assets on the first build and reused. An empty or null value means
     * it is not loaded yet, or the read failed, so the next build retries it.
     */
    private static String htmlTemplate = "";

    public interface LoadCallback {
        void onLoaded(NewsDetailContent result, int code);
    }

    public static void load(final Context context, final NewsInfo newsInfo, final LoadCallback listener) {
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                // 5: no usable content, 6: stylesheet download failed
                int code = -1;
                // On success code stays -1 and result is non-null. An exception before result is
                // set also leaves -1, but with a null result, so callers must check result as well
                // as the code.
                NewsDetailContent result = null;
                try {
                    NewsPageCache pageCache = NewsPageCache.getInstance(context);
                    String contentHtml = pageCache.getHtml(newsInfo);
                    // The cached HTML is tried first. Only an empty hit triggers the blocking
                    // loadHtmlSync, which is acceptable because this runs off the main thread.
                    if (TextUtils.isEmpty(contentHtml)) {
                        contentHtml = pageCache.loadHtmlSync(newsInfo);
                    }
                    String mergedHtml = null;
                    if (TextUtils.isEmpty(contentHtml)) {
                        code = 5;
                    } else {
                        List<String> urls = HtmlMerger.missingStylesheets(context, "NewsDetailCss", contentHtml);
                        // A null or empty list means nothing needs downloading, so the code goes
                        // straight to merging. Otherwise every listed file must download before
                        // merging.
                        if (urls != null && urls.size() > 0) {
                            boolean success = downloadCss(context, urls);
                            if (!success) {
                                // One failed stylesheet yields 6 and no HTML, even if the other
                                // stylesheets were saved.
                                code = 6;
                            } else {
                                mergedHtml = buildHtml(context, contentHtml);
                                if (TextUtils.isEmpty(mergedHtml)) {
                                    code = 5;
                                }
                            }
                        } else {
                            mergedHtml = buildHtml(context, contentHtml);
                            if (TextUtils.isEmpty(mergedHtml)) {
                                code = 5;
                            }
                        }

                        if (!TextUtils.isEmpty(mergedHtml)) {
                            // Images are taken from the raw content rather than the merged page.
                            result = HtmlMerger.parseImages(contentHtml);
                            result.setHtml(mergedHtml);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached on every path, including after an exception, so a non-null listener
                // hears back once per load.
                notifyResult(code, result, listener);
            }
        });
    }

    public static void prefetchCss(final Context context, final List<String> cssList) {
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    // The success flag is dropped, and errors are only printed.
                    downloadCss(context, cssList);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private static void notifyResult(final int finalCode, final NewsDetailContent result, final LoadCallback listener) {
        // Posting to the main handler lets the listener update views directly.
        AppUtils.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onLoaded(result, finalCode);
            }
        });
    }

    private static boolean downloadCss(Context context, List<String> urls) {
        // A null or empty list returns false. load never passes one, because it checks the size
        // first.
        boolean success = false;
        if (urls != null && !urls.isEmpty()) {
            int total = urls.size();
            List<String> successUrls = new ArrayList<>();
            // Each URL is tried on its own: a failure is printed and the loop moves on, so later
            // files are still saved.
            for (String url : urls) {
                try {
                    ApiService service = RetrofitClient.createService(ApiService.class);
                    Response<ResponseBody> response = service.getBody(url).execute();
                    if (response.isSuccessful()) {
                        ResponseBody body = response.body();
                        String cssContent = body.string();
                        String name = HtmlFileUtils.lastPathSegment(url);
                        HtmlFileUtils.saveFile(context, "NewsDetailCss", name, cssContent);
                        successUrls.add(url);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Example: with 3 URLs and 2 saved, 2 != 3, so the method returns false.
            if (total == successUrls.size()) {
                success = true;
            }
        }
        return success;
    }

    private static String buildHtml(Context context, String content) {
        try {
            if (TextUtils.isEmpty(content)) return null;
            if (TextUtils.isEmpty(htmlTemplate)) {
                htmlTemplate = HtmlFileUtils.readAsset(context, "news_template.html");
            }
            // A template that still reads as empty makes the build return null, which load reports
            // as 5.
            if (TextUtils.isEmpty(htmlTemplate)) return null;
            return HtmlMerger.mergeHtml(context, "NewsDetailCss", content, htmlTemplate);
        } catch (Exception e) {
            // Read and merge failures end here as null, so load reports 5 and its own catch is
            // never reached.
            return null;
        }
    }

}

package com.selritro.busniess.news.newsdetail.util;

import android.content.Context;
import android.text.TextUtils;

import com.selritro.busniess.news.common.bean.NewsImage;
import com.selritro.busniess.news.newsdetail.model.NewsDetailContent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class HtmlMerger {

    public static String mergeHtml(Context context, String category, String newString,
                                   String templateString) {
        Document newHtml = Jsoup.parse(newString);
        Document newtemp = Jsoup.parse(templateString);

        Element newhead = newHtml.head();
        Element headtp = newtemp.head();
        Elements allmeta = newhead.getElementsByTag("meta");
        for (Element meta : allmeta) {
            headtp.append(meta.outerHtml());
        }
        Elements titles = newhead.getElementsByTag("title");
        if (titles.size() > 0) {
            headtp.append(titles.get(0).outerHtml());
        }
        // Unlike missingStylesheets, this scans links anywhere in the document, not just in the
        // head.
        Elements alllink = newHtml.getElementsByTag("link");
        for (Element link : alllink) {
            String href = link.attr("href");
            if (!TextUtils.isEmpty(href) && href.endsWith(".css")) {
                String last = HtmlFileUtils.lastPathSegment(href);
                String path = "file://" + HtmlFileUtils.buildFilePath(context, category, last);
                headtp.append(buildCssLink(path));
            }
        }
        Element body = newHtml.body();
        Element bodyTp = newtemp.body();
        // Both pages must contain an element with class "article". Only the first one in each is
        // used, and the source's inner HTML replaces the template's.
        String article = body.getElementsByClass("article").first().html();
        Elements first = bodyTp.getElementsByClass("article");
        first.first().html(article);
        Elements scripts = body.getElementsByTag("script");
        for (Element script : scripts) {
            bodyTp.append(script.outerHtml());
        }
        // Runs after the article is copied, so the article's own images are rewritten too. Each
        // src moves to data-original-src, and src becomes the placeholder "LoadingImage".
        Elements imgs = newtemp.getElementsByTag("img");
        for (Element img : imgs) {
            img.attr("data-original-src", img.attr("src"));
            img.attr("src", "LoadingImage");
        }
        return newtemp.toString();
    }

    /**
     * Returns the href of each head .css link whose local copy is missing or unreadable. Like
     * mergeHtml, other links (icons, preconnect) are left out.
     */
    public static List<String> missingStylesheets(Context context, String category, String html) {
        List<String> list = new ArrayList<>();
        Document document = Jsoup.parse(html);
        Elements allLink = document.head().getElementsByTag("link");
        for (Element link : allLink) {
            String url = link.attr("href");
            if (TextUtils.isEmpty(url) || !url.endsWith(".css")) {
                continue;
            }
            String path = HtmlFileUtils.buildFilePath(context, category, HtmlFileUtils.lastPathSegment(url));
            File file = new File(path);
            if (!file.exists() || !file.canRead()) {
                list.add(url);
            }
        }
        return list;
    }

    /**
     * Collects the src of every body image in document order, empty ones included. Only the
     * result's image list is set.
     */
    public static NewsDetailContent parseImages(String htmlString) {
        NewsDetailContent result = new NewsDetailContent();
        Document newHtml = Jsoup.parse(htmlString);
        Element body = newHtml.body();
        List<NewsImage> images = new ArrayList<>();
        Elements elements = body.getElementsByTag("img");
        for (Element element : elements) {
            String url = element.attr("src");
            NewsImage image = new NewsImage();
            image.setSrc(url);
            images.add(image);
        }
        result.setImages(images);
        return result;
    }

    private static String buildCssLink(String url) {
        return "<link rel='stylesheet' href=\"" + url + "\">";
    }

}

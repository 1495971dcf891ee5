// Stand-in for the news feed servers: the stream, related news, read and exposure logs, articles.
package com.qsmm.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in endpoints of the news feed (plain form posts, plain JSON answers), answering from the
 * data file news.json next to this class (system property backend.news):
 * <ul>
 * <li>/NewsStar/news.gp: one page of the stream. passback is the cursor of the previous answer
 * ("" = from the start); each answer, whatever its direction, hands out the next page_size items in
 * turn, starting again at the first item after the last one.</li>
 * <li>/NewsStar/news.detail: the three items after the article named by thisurl.</li>
 * <li>/NewsLog/news/active and /EnterScreen/news/batchshow: kept (BackendServer.received);
 * batchshow (a gzip JSON body) is answered status "0" only when each show row has its eight
 * tab-separated columns.</li>
 * <li>the articles (/news/a/ID.html as url, /news/m/ID.html as appurl), their stylesheet
 * /news/css/news.css and pictures /news/img/ID_K.png.</li>
 * </ul>
 */
public class NewsRoutes {

    public static final String HOST = "https://127.0.0.1:" + BackendServer.PORT;

    /**
     * While true the feed answers as a server in trouble: stat "0" for stream pages and related
     * news, status "1" for exposure batches.
     */
    public static volatile boolean refusing;

    private static final AtomicInteger batches = new AtomicInteger();
    private static JSONObject data;

    static void register() {
        try {
            registerRoutes();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void registerRoutes() throws Exception {
        data = new JSONObject(new String(Files.readAllBytes(Paths.get(
                System.getProperty("backend.news", "stubs/com/qsmm/backend/news.json"))), Charset.forName("UTF-8")));
        final JSONArray items = data.getJSONArray("items");
        final int pageSize = data.getInt("page_size");

        BackendServer.plain("/NewsStar/news.gp", request -> {
            if (refusing) {
                return new JSONObject().put("stat", "0").toString();
            }
            String passback = request.param("passback");
            int from = passback.isEmpty() ? 0 : Integer.parseInt(passback);
            JSONArray page = new JSONArray();
            for (int i = 0; i < pageSize; i++) {
                page.put(item(items.getJSONObject((from + i) % items.length())));
            }
            return answer(page, String.valueOf((from + pageSize) % items.length()));
        });
        BackendServer.plain("/NewsStar/news.detail", request -> {
            String url = request.param("thisurl");
            for (int i = 0; i < items.length() && !refusing; i++) {
                if (url.equals(HOST + "/news/a/" + items.getJSONObject(i).getInt("id") + ".html")) {
                    JSONArray related = new JSONArray();
                    for (int k = 1; k <= 3; k++) {
                        related.put(item(items.getJSONObject((i + k) % items.length())));
                    }
                    return answer(related, "");
                }
            }
            return new JSONObject().put("stat", "0").toString();
        });
        BackendServer.plain("/NewsLog/news/active", request -> "{\"status\":\"0\"}");
        BackendServer.plain("/EnterScreen/news/batchshow", request -> {
            JSONObject body = new JSONObject(request.body);
            JSONArray show = body.getJSONArray("show");
            boolean good = !refusing && body.getString("param").split("\t", -1).length == 33 && show.length() > 0;
            for (int i = 0; i < show.length(); i++) {
                good &= show.getString(i).split("\t", -1).length == 8;
            }
            return new JSONObject().put("status", good ? "0" : "1").toString();
        });

        for (int i = 0; i < items.length(); i++) {
            final JSONObject item = items.getJSONObject(i);
            final int id = item.getInt("id");
            BackendServer.plain("/news/a/" + id + ".html", request -> article(item));
            BackendServer.plain("/news/m/" + id + ".html", request -> article(item));
        }
        final String css = data.getString("css");
        BackendServer.plain("/news/css/news.css", request -> css);
        byte[] picture = Base64.getDecoder().decode(data.getString("picture_png_base64"));
        for (int i = 0; i < items.length(); i++) {
            for (int k = 1; k <= items.getJSONObject(i).getInt("images"); k++) {
                BackendServer.file(picture(items.getJSONObject(i).getInt("id"), k).substring(HOST.length()), "image/png", picture);
            }
        }
    }

    private static String answer(JSONArray items, String passback) throws Exception {
        return new JSONObject().put("stat", "1").put("passback", passback)
                .put("batchid", "b" + batches.incrementAndGet()).put("data", items).toString();
    }

    /** One stream item in the feed's shape. */
    private static JSONObject item(JSONObject source) throws Exception {
        int id = source.getInt("id");
        JSONArray images = new JSONArray();
        for (int k = 1; k <= source.getInt("images"); k++) {
            images.put(new JSONObject().put("src", picture(id, k)).put("imgwidth", "32").put("imgheight", "24"));
        }
        return new JSONObject()
                .put("cmtcnt", String.valueOf(id * 3))
                .put("ft", "0")
                .put("date", source.getString("date"))
                .put("mimg", images)
                .put("lbimg", "[]")
                .put("mimgsz", String.valueOf(images.length()))
                .put("src", source.getString("src"))
                .put("surl", "")
                .put("url", HOST + "/news/a/" + id + ".html")
                .put("appurl", HOST + "/news/m/" + id + ".html")
                .put("topic", source.getString("topic"))
                .put("type", source.getString("type"))
                .put("preload", source.getString("preload"))
                .put("rowkey", "nw" + id);
    }

    private static String picture(int id, int k) {
        return HOST + "/news/img/" + id + "_" + k + ".png";
    }

    /** The article page: a head with its stylesheet, the text and pictures in .article. */
    private static String article(JSONObject item) throws Exception {
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(item.getString("topic")).append("</title><link rel=\"stylesheet\" href=\"")
                .append(HOST).append("/news/css/news.css\"><link rel=\"icon\" href=\"").append(HOST)
                .append("/favicon.ico\"></head><body><div class=\"article\"><h1>").append(item.getString("topic"))
                .append("</h1><p>").append(item.getString("src")).append(" ").append(item.getString("date")).append("</p>");
        JSONArray paragraphs = item.getJSONArray("paragraphs");
        for (int i = 0; i < paragraphs.length(); i++) {
            html.append("<p>").append(paragraphs.getString(i)).append("</p>");
            if (i == 0) {
                for (int k = 1; k <= item.getInt("images"); k++) {
                    html.append("<img src=\"").append(picture(item.getInt("id"), k)).append("\">");
                }
            }
        }
        return html.append("</div></body></html>").toString();
    }
}

// Stand-in for the app's backend server (all API hosts); see the class comment.
package com.qsmm.backend;

import com.base.business.utils.EncryptUtils;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's backend: one HTTPS server on 127.0.0.1:{@link #PORT} (the string
 * resources in res/values/net.xml point every API host here). It speaks the app's protocol with
 * the app's own cipher (EncryptUtils): Java endpoints take the form fields bp/sign and answer
 * {"code": cipher}; PHP endpoints take the one field "params" and answer the cipher text; plain
 * endpoints take form or query fields and answer as is. Data lives in memory.
 * <p>
 * Routes: each part registers its endpoints in its own class (see {@link LogRoutes}) with
 * {@link #java}, {@link #php} or {@link #plain}, and adds its register() call to {@link #start()}.
 * Unknown paths answer 404, a bad signature 403, a failing route 500.
 */
public class BackendServer {

    public static final int PORT = 18443;

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /** Computes the plain-text (JSON) answer of one request. */
    public interface Route {
        String answer(Request request) throws Exception;
    }

    /** One received request, with its fields already decoded for the route's scheme. */
    public static class Request {
        public String path;
        public String method;
        public Headers headers;
        /** Raw body (un-gzipped when sent compressed). */
        public String body;
        public Map<String, String> params = new HashMap<>();

        /** The field's value, or "" when it was not sent. */
        public String param(String name) {
            String value = params.get(name);
            return value == null ? "" : value;
        }
    }

    private static final int PLAIN = 0, JAVA = 1, PHP = 2;

    private static final Map<String, Object[]> routes = new ConcurrentHashMap<>();
    private static final Map<String, Object[]> files = new ConcurrentHashMap<>();
    private static final Map<String, List<Request>> received = new ConcurrentHashMap<>();
    private static HttpsServer server;
    private static String key;

    public static void java(String path, Route route) {
        routes.put(path, new Object[]{JAVA, route});
    }

    public static void php(String path, Route route) {
        routes.put(path, new Object[]{PHP, route});
    }

    public static void plain(String path, Route route) {
        routes.put(path, new Object[]{PLAIN, route});
    }

    /** Fixed bytes (e.g. a picture) served as they are on a path, with the given content type. */
    public static void file(String path, String contentType, byte[] body) {
        files.put(path, new Object[]{contentType, body});
    }

    /** The requests received on a path, oldest first (log uploads are read back from here). */
    public static List<Request> received(String path) {
        List<Request> list = received.get(path);
        return list == null ? new ArrayList<Request>() : new ArrayList<>(list);
    }

    /**
     * Starts the server; later calls do nothing while it holds the port. A server of another class
     * loader of this JVM (a second Robolectric sandbox) is stopped and replaced.
     */
    public static synchronized void start() throws Exception {
        // One server holds the port for the whole JVM. Tests in another Robolectric sandbox (another
        // class loader, so other statics) may have replaced this class's server since: start anew.
        if (server != null && System.getProperties().get("backend.server") == server) {
            return;
        }
        if (key == null) {
            registerRoutes();
            key = readKey(System.getProperty("backend.res", "src/main/res/values/net.xml"));
        }
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        char[] password = "changeit".toCharArray();
        try (InputStream in = new FileInputStream(System.getProperty("backend.keystore", "target/backend/backend.p12"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        Object old = System.getProperties().get("backend.server");
        if (old instanceof HttpsServer) {
            ((HttpsServer) old).stop(0);
        }
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", BackendServer::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "backend");
            thread.setDaemon(true);
            return thread;
        }));
        server.start();
        System.getProperties().put("backend.server", server);
    }

    private static void registerRoutes() throws Exception {
        LogRoutes.register();
        PeriodRoutes.register();
        LoginRoutes.register();
        MineRoutes.register();
        PollingRoutes.register();
        AdRoutes.register();
        NewsRoutes.register();
        StartRoutes.register();
        H5Routes.register();
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("backend stand-in on https://127.0.0.1:" + PORT + " (" + routes.size() + " routes)");
        Thread.currentThread().join();
    }

    private static void handle(HttpExchange exchange) {
        int status = 200;
        String answer;
        try {
            Request request = read(exchange);
            Object[] route = routes.get(request.path);
            received.computeIfAbsent(request.path, p -> Collections.synchronizedList(new ArrayList<Request>())).add(request);
            Object[] file = files.get(request.path);
            if (file != null) {
                exchange.getResponseHeaders().set("Content-Type", (String) file[0]);
                exchange.sendResponseHeaders(200, ((byte[]) file[1]).length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write((byte[]) file[1]);
                }
                return;
            }
            if (route == null) {
                status = 404;
                answer = "{\"code\":\"404\",\"msg\":\"no such path\"}";
            } else if ((int) route[0] == JAVA && !openJava(request)) {
                status = 403;
                answer = "{\"code\":\"403\",\"msg\":\"bad sign\"}";
            } else {
                if ((int) route[0] == PHP) {
                    request.params.putAll(toMap(new JSONObject(EncryptUtils.decrypt(request.param("params"), key))));
                }
                answer = ((Route) route[1]).answer(request);
                if ((int) route[0] == JAVA) {
                    answer = new JSONObject().put("code", EncryptUtils.encrypt(answer, key)).toString();
                } else if ((int) route[0] == PHP) {
                    answer = EncryptUtils.encrypt(answer, key);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            answer = "{\"code\":\"500\",\"msg\":\"" + e.getClass().getSimpleName() + "\"}";
        }
        try {
            byte[] bytes = answer.getBytes(UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static Request read(HttpExchange exchange) throws Exception {
        Request request = new Request();
        request.path = exchange.getRequestURI().getPath();
        request.method = exchange.getRequestMethod();
        request.headers = exchange.getRequestHeaders();
        InputStream in = exchange.getRequestBody();
        boolean gzip = "gzip".equalsIgnoreCase(request.headers.getFirst("Content-Encoding"));
        if (gzip) {
            in = new GZIPInputStream(in);
        }
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        for (int n; (n = in.read(chunk)) > 0; ) {
            buffer.write(chunk, 0, n);
        }
        request.body = new String(buffer.toByteArray(), UTF_8);
        decodeForm(exchange.getRequestURI().getRawQuery(), request.params);
        // A gzip body (HttpRequest.postCompressed) is a JSON text, not a form.
        String type = request.headers.getFirst("Content-Type");
        if (!gzip && type != null && type.startsWith("application/x-www-form-urlencoded")) {
            decodeForm(request.body, request.params);
        }
        return request;
    }

    /**
     * bp is the cipher of MapUtils.toParamString (k=v&..., not encoded) and was URL-encoded once
     * more before the form encoding; sign is the MD5 of the plain string.
     */
    private static boolean openJava(Request request) {
        try {
            String source = EncryptUtils.decrypt(URLDecoder.decode(request.param("bp"), "UTF-8"), key);
            if (!EncryptUtils.md5(source).equals(request.param("sign"))) {
                return false;
            }
            for (String pair : source.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    request.params.put(pair.substring(0, eq), pair.substring(eq + 1));
                }
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private static void decodeForm(String form, Map<String, String> into) throws Exception {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            into.put(URLDecoder.decode(name, "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static Map<String, String> toMap(JSONObject json) {
        Map<String, String> map = new HashMap<>();
        for (Iterator<String> names = json.keys(); names.hasNext(); ) {
            String name = names.next();
            map.put(name, json.optString(name));
        }
        return map;
    }

    /** The cipher key: the app's own string resource api_cipher_key. */
    private static String readKey(String file) throws Exception {
        String xml = new String(Files.readAllBytes(Paths.get(file)), UTF_8);
        Matcher matcher = Pattern.compile("<string name=\"api_cipher_key\">([^<]*)</string>").matcher(xml);
        if (!matcher.find()) {
            throw new IllegalStateException("api_cipher_key not in " + file);
        }
        return matcher.group(1);
    }
}

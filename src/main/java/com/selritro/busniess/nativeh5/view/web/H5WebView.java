/*
 * Every page call enters through Dispatcher.call, which splits the name, picks the first
 * registered object in that namespace with a method of that name, and invokes it by reflection.
 * Synchronous methods run on the calling bridge thread and return their text; asynchronous ones
 * are posted to mainHandler and reply through answer. The constructor registers NativeJsApi and
 * AdJsApi before any object a screen adds.
 */
package com.selritro.busniess.nativeh5.view.web;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.webkit.JavascriptInterface;

import com.selritro.busniess.nativeh5.dsbridge.JsCallback;
import com.selritro.busniess.nativeh5.dsbridge.handler.AdJsApi;
import com.selritro.busniess.nativeh5.dsbridge.handler.NativeJsApi;
import com.selritro.common.view.widget.ScrollWebView;

import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's web view: scripts run, and pages may load local files (the news article loads its
 * cached stylesheets and images from file:// paths).
 *
 * Pages reach the bridge objects through the script object "_dsbridge": call("name", args) runs
 * method "name" of the object added without a namespace, call("ns.name", args) that of the object
 * added under "ns". args is the JSON text {"params": {...}, "callback": "fn"}. A method taking
 * (JSONObject) answers at once (its JSONObject, or ""); a method taking (JSONObject, JsCallback)
 * runs on the main thread and answers later by calling the page's function fn with the value.
 */
public class H5WebView extends ScrollWebView {

    public static final String BRIDGE_NAME = "_dsbridge";
    /** Namespace of AdJsApi's methods ("ad.videoAsync"); NativeJsApi's have none. */
    public static final String AD_NAMESPACE = "ad";

    /**
     * Namespace to its objects in the order added; that order decides which object answers when
     * several share a method name.
     */
    private final Map<String, List<Object>> jsApis = new LinkedHashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private NativeJsApi nativeJsApi;
    private AdJsApi adJsApi;

    public H5WebView(Context context) {
        super(context);
        setJavaScriptEnabled(true);
        setAllowFileAccess(true);
        // Registered under BRIDGE_NAME before any objects exist; until objects are added every
        // call returns the empty string.
        addJavascriptInterface(new Dispatcher(), BRIDGE_NAME);
        // The app's bridge objects act on the screen that shows the page.
        if (context instanceof Activity) {
            nativeJsApi = new NativeJsApi((Activity) context);
            addJsApi(nativeJsApi, "");
            adJsApi = new AdJsApi((Activity) context, this);
            addJsApi(adJsApi, AD_NAMESPACE);
        }
    }

    /**
     * The ad bridge records where the page was touched, for its ads' click reports.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The ad bridge sees each touch before the view handles it; without an activity there is
        // no ad bridge and touches pass straight on.
        if (adJsApi != null) {
            adJsApi.dispatchTouchEvent(this, ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * The page id the page reported through userPagePathAsync (page-time stats).
     */
    public String getPageId() {
        return nativeJsApi == null ? null : nativeJsApi.getPageId();
    }

    /**
     * Adds a bridge object; namespace "" (or null) is the default one. Within a namespace a call
     * goes to the first object added that has the method.
     */
    public void addJsApi(Object api, String namespace) {
        String key = namespace == null ? "" : namespace;
        if (!jsApis.containsKey(key)) {
            jsApis.put(key, new ArrayList<Object>());
        }
        jsApis.get(key).add(api);
    }

    public void onActivityResume() {
        onResume();
        // resumeTimers and pauseTimers act on every web view in the process, not just this one.
        resumeTimers();
    }

    public void onActivityPause() {
        onPause();
        pauseTimers();
    }

    /**
     * Hands a value to the page's function fn on the main thread.
     */
    void answer(final String callback, final Object data) {
        if (TextUtils.isEmpty(callback)) {
            return;
        }
        final String arg;
        // With no callback name nothing is sent. Example: callback cb with data "ok" runs
        // window.cb("ok"); a JSONObject or number is written as its text, and null calls
        // window.cb() with no argument.
        if (data == null) {
            arg = "";
        } else if (data instanceof String) {
            arg = JSONObject.quote((String) data);
        } else {
            arg = String.valueOf(data);
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The try/catch keeps a missing or failing page function from raising a script
                // error.
                evaluateJavascript("try{window." + callback + "(" + arg + ")}catch(e){}", null);
            }
        });
    }

    private Object find(String namespace, String method) {
        List<Object> apis = jsApis.get(namespace);
        if (apis != null) {
            for (Object api : apis) {
                // Matching is by name only; the parameter types are checked afterwards in
                // Dispatcher.call against this one object.
                for (Method m : api.getClass().getMethods()) {
                    if (m.getName().equals(method)) {
                        return api;
                    }
                }
            }
        }
        return null;
    }

    /**
     * The script object pages call.
     */
    public class Dispatcher {

        @JavascriptInterface
        public String call(String method, String args) {
            String namespace = "";
            // Split at the last dot: "ad.videoAsync" gives namespace ad and method videoAsync,
            // "a.b.c" gives namespace a.b; without a dot the default namespace "" is used.
            int dot = method.lastIndexOf('.');
            if (dot >= 0) {
                namespace = method.substring(0, dot);
                method = method.substring(dot + 1);
            }
            final Object api = find(namespace, method);
            // Unknown methods, bad JSON and failed calls all return the empty string to the page.
            if (api == null) {
                return "";
            }
            final JSONObject request;
            try {
                // The whole request, including params and callback, is what the handler receives,
                // not just params.
                request = TextUtils.isEmpty(args) ? new JSONObject() : new JSONObject(args);
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
            try {
                // The (JSONObject, JsCallback) form is tried first, so when a class has both forms
                // the asynchronous one wins.
                final Method async = api.getClass().getMethod(method, JSONObject.class, JsCallback.class);
                final String callback = request.optString("callback");
                final JsCallback jsCallback = new JsCallback() {
                    @Override
                    public void complete(Object data) {
                        answer(callback, data);
                    }

                    @Override
                    public void complete() {
                        answer(callback, null);
                    }
                };
                // Invoked on the main thread; the empty string returned at once tells the page
                // nothing, and the value arrives later through answer.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            async.invoke(api, request, jsCallback);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                return "";
            } catch (NoSuchMethodException e) {
                // not an asynchronous method: try the synchronous form below
            }
            try {
                // Runs on the calling bridge thread, not the main thread; a JSONObject result
                // reaches the page as its JSON text.
                Object result = api.getClass().getMethod(method, JSONObject.class).invoke(api, request);
                return result == null ? "" : String.valueOf(result);
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        }
    }
}

/*
 * Sends requests through BridgeRequestHandler.request, wrapped as {"params": ...} the way a page's
 * call arrives, against routes registered on BackendServer. It reads the answer the JsCallback
 * gets. The polling_protocol_validates_domain preference holds the JSON list of allowed hosts and
 * is set per test. Successful JSON answers come back as a JSONObject, while every failure comes
 * back as a text message.
 */
package com.selritro.busniess.nativeh5.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.base.business.AppContext;
import com.base.business.app.account.manager.AccountManager;
import com.base.business.app.urls.UrlConfig;
import com.base.business.common.storage.PreferenceHelper;
import com.qsmm.backend.BackendServer;
import com.selritro.busniess.nativeh5.dsbridge.JsCallback;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * nativeRequestAsync's proxied request (as NativeJsApi hands it over) against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class BridgeRequestHandlerTest {

    /**
     * The base of every request url, on BackendServer's own port.
     */
    private static final String HOST = "https://127.0.0.1:" + BackendServer.PORT;
    /**
     * A one-slot array, so the anonymous callback can store its answer; null means no answer yet.
     */
    private final Object[] answer = new Object[1];

    @Before
    public void setUp() throws Exception {
        AppContext.setContext(RuntimeEnvironment.getApplication());
        UrlConfig.init(RuntimeEnvironment.getApplication(), false);
        AccountManager.getInstance(RuntimeEnvironment.getApplication()).logout();
        BackendServer.start();
        // Echoes the method and the three parameters, so a test sees what was actually sent after
        // macros were replaced.
        BackendServer.plain("/h5api/echo", request -> new JSONObject().put("method", request.method)
                .put("nick", request.param("nick")).put("wx", request.param("wx")).put("plain", request.param("plain")).toString());
        BackendServer.java("/h5api/java", request -> new JSONObject().put("code", "0").put("got", request.param("plain")).toString());
        BackendServer.plain("/h5api/text", request -> "not json");
    }

    @Test
    public void whitelistedHostGetsTheRequestWithMacrosResolvedAndTheJsonGoesBack() throws Exception {
        PreferenceHelper.putString2("polling_protocol_validates_domain", "[\"127.0.0.1\"]");
        // params is a JSON string inside the JSON, hence the double escaping. __nickname__ and
        // __installedwechat__ are macros, while a__b only looks like one and must arrive
        // unchanged.
        request("{\"url\":\"" + HOST + "/h5api/echo\",\"postRequest\":false,"
                + "\"params\":\"{\\\"nick\\\":\\\"__nickname__\\\",\\\"wx\\\":\\\"__installedwechat__\\\",\\\"plain\\\":\\\"a__b\\\"}\"}");
        JSONObject json = (JSONObject) answer[0];
        assertEquals("GET", json.getString("method"));
        // In this setup the __installedwechat__ macro resolves to "0".
        assertEquals("0", json.getString("wx"));
        assertEquals("a__b", json.getString("plain"));

        // Java scheme: the request goes signed, the {"code": cipher} answer is decrypted
        request("{\"url\":\"" + HOST + "/h5api/java\",\"needEncryptRequest\":true,\"needDecryptResult\":true,"
                + "\"encryptRequestType\":1,\"params\":\"{\\\"plain\\\":\\\"x1\\\"}\"}");
        assertEquals("x1", ((JSONObject) answer[0]).getString("got"));
    }

    @Test
    public void rejectedHostsBadParamsAndBadAnswersReachThePageAsText() throws Exception {
        PreferenceHelper.putString2("polling_protocol_validates_domain", "");
        request("{\"url\":\"" + HOST + "/h5api/echo\",\"params\":\"{}\"}");
        assertEquals("接口host不在白名单内", answer[0]);
        // This host is not whitelisted either, yet the answer is the params error: params that are
        // not a JSON object are rejected before the host check.
        request("{\"url\":\"https://m.app.example/x\",\"params\":\"[1]\"}");
        assertEquals("params参数解析异常", answer[0]);

        PreferenceHelper.putString2("polling_protocol_validates_domain", "[\".127.0.0.1\"]");
        request("{\"url\":\"" + HOST + "/h5api/text\",\"params\":\"{}\"}");
        assertEquals("接口返回参数解析异常___返回参数 = not json", answer[0]);
        request("{\"url\":\"" + HOST + "/h5api/none\",\"params\":\"{}\"}");
        // An unregistered path makes the request fail; only the message prefix is fixed, and the
        // full message is used as the assertion text.
        assertTrue(String.valueOf(answer[0]), String.valueOf(answer[0]).startsWith("接口请求失败___"));
    }

    private void request(String params) throws Exception {
        // Cleared first so the loop waits for this call's answer, not the previous one.
        answer[0] = null;
        BridgeRequestHandler.request(new JSONObject().put("params", new JSONObject(params)), new JsCallback() {
            @Override
            public void complete(Object data) {
                answer[0] = data;
            }

            @Override
            public void complete() {
                // An answer without data is stored as "" so the wait loop still ends.
                answer[0] = "";
            }
        });
        // Up to 1000 rounds of 10 ms, about ten seconds; if no answer comes, null is left for the
        // assertions.
        for (int i = 0; i < 1000 && answer[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}

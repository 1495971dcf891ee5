/*
 * Posts through the HTTP helpers to a local backend server and checks which callback fires and
 * what it receives. setUp registers two routes that echo request params. Each test posts and then
 * calls await(), which pumps the main looper until a callback writes into result. Java replies are
 * decoded with RequestSigner.decryptCode and PHP replies with PhpCipher.decrypt. A forged
 * signature and an unknown path must both end in the error callbacks, and a log upload must be
 * recorded by the server. result is an instance field, so each test starts with both slots null.
 */
package com.base.business.network;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.base.business.AppContext;
import com.base.business.UrlConstants;
import com.base.business.app.urls.UrlConfig;
import com.base.business.sign.PhpCipher;
import com.base.business.sign.RequestSigner;
import com.base.business.utils.EncryptUtils;
import com.qsmm.backend.BackendServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class HttpRequestTest {

    /**
     * The server listens on loopback at its own fixed port, over https.
     */
    private static final String HOST = "https://127.0.0.1:" + BackendServer.PORT;

    /** [0] = "success" or "error", [1] = what the callback got */
    private final String[] result = new String[2];

    @Before
    public void setUp() throws Exception {
        AppContext.setContext(RuntimeEnvironment.getApplication());
        BackendServer.start();
        // The Java route joins name and os with "|", so one reply shows both the caller's param
        // and a param the helper adds itself: "x" becomes "x|Android".
        BackendServer.java("/test/java", request -> new JSONObject().put("code", "0")
                .put("data", request.param("name") + "|" + request.param("os")).toString());
        BackendServer.php("/test/php", request -> new JSONObject().put("code", "0")
                .put("data", request.param("name")).toString());
    }

    @Test
    public void signedJavaRequestIsCheckedAnsweredAndDecrypted() throws Exception {
        HttpRequest.postJava(HOST + "/test/java", params("name", "她星球"), callback());
        await();
        assertEquals("success", result[0]);
        // the stand-in answered from the signed fields: the caller's own and the common params
        assertEquals("她星球|Android", new JSONObject(RequestSigner.decryptCode(result[1])).getString("data"));
    }

    @Test
    public void phpRequestTravelsInOneEncryptedField() throws Exception {
        HttpRequest.postPhp(HOST + "/test/php", params("name", "经期"), callback());
        await();
        assertEquals("success", result[0]);
        assertEquals("经期", new JSONObject(PhpCipher.decrypt(result[1])).getString("data"));
    }

    @Test
    public void wrongSignatureReachesOnError() throws Exception {
        // a well-made bp with another sign, sent as a plain post: the stand-in refuses it, and
        // onFailure goes on to onError
        String[] pair = EncryptUtils.encryptBPSgin("name=x").split("#");
        Map<String, String> forged = params("bp", URLEncoder.encode(pair[0], "utf-8"));
        forged.put("sign", EncryptUtils.md5("name=y"));
        // HttpCallback is used here instead of callback() because the failure must reach onError.
        // result[1] stays null in this test.
        HttpRequest.post(HOST + "/test/java", forged, new HttpCallback() {
            @Override
            public void onSuccess(String body) {
                result[0] = "success";
            }

            @Override
            public void onError(String msg) {
                result[0] = "error";
            }
        });
        await();
        assertEquals("error", result[0]);
    }

    @Test
    public void unknownPathReachesOnFailure() throws Exception {
        // No route is registered for this path, so the reply has to take the onFailure branch of
        // the ResponseCallback.
        HttpRequest.postJava(HOST + "/no/such/path", params("name", "x"), callback());
        await();
        assertEquals("error", result[0]);
    }

    @Test
    public void logUploadGoesToTheStandInAndIsKept() throws Exception {
        // UrlConfig is initialised before ON_TIME_LOG_URL is read; the test needs that URL to hit
        // the server's /apppubliclogs/ontime route.
        UrlConfig.init(RuntimeEnvironment.getApplication(), false);
        HttpRequest.post(UrlConstants.ON_TIME_LOG_URL, params("data", "[{\"page\":\"1\"}]"), callback());
        await();
        assertEquals("0", new JSONObject(result[1]).getString("status"));
        List<BackendServer.Request> kept = BackendServer.received("/apppubliclogs/ontime");
        // Only the last recorded request is checked, since the server's record for this path can
        // also hold uploads from earlier tests in the same run.
        assertEquals("[{\"page\":\"1\"}]", kept.get(kept.size() - 1).param("data"));
    }

    private static Map<String, String> params(String name, String value) {
        Map<String, String> params = new HashMap<>();
        params.put(name, value);
        return params;
    }

    private Callback callback() {
        return new ResponseCallback() {
            @Override
            public void onSuccess(String body) {
                result[0] = "success";
                result[1] = body;
            }

            @Override
            public void onFailure(String msg) {
                result[0] = "error";
                result[1] = msg;
            }
        };
    }

    /** Retrofit answers on the main looper. */
    private void await() throws InterruptedException {
        // Runs at most 1000 rounds of idle plus a 10 ms sleep, about ten seconds. The sleep gives
        // the network thread time to post its answer. The loop stops as soon as either callback
        // sets result[0]; if none does, the assertions see null.
        for (int i = 0; i < 1000 && result[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}

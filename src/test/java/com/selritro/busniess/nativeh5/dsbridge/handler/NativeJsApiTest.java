/*
 * Opens CommonH5Activity on INVITE_FRIEND_URL with no logged-in account and no AppObservable
 * observers, and drives its H5WebView's bridge object exactly as a page would. Sync methods return
 * their answer from bridge.call. Async ones are finished by idling the main looper in call(), and
 * answer() reads their result from the last evaluated script, cut out of window.<callback>(...).
 * Calls that reach BackendServer answer later, so that test uses await(); the WeChat path is
 * driven through a proxy IWXAPI. Order matters within each test, since every answer() reads only
 * the most recent script.
 */
package com.selritro.busniess.nativeh5.dsbridge.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.base.business.AppContext;
import com.base.business.UrlConstants;
import com.base.business.app.account.manager.AccountManager;
import com.base.business.app.device.ExtendedDeviceInfo;
import com.base.business.app.observer.AppObservable;
import com.base.business.app.urls.UrlConfig;
import com.base.business.utils.wechat.WeChatHelper;
import com.qsmm.backend.BackendServer;
import com.qsmm.taxingqiu.R;
import com.selritro.busniess.home.HomePeriodManager;
import com.selritro.busniess.lipstick.game.GameStepManager;
import com.selritro.busniess.login.wechat.WechatLogin;
import com.selritro.busniess.message.view.activity.MessageActivity;
import com.selritro.busniess.nativeh5.view.activity.CommonH5Activity;
import com.selritro.busniess.nativeh5.view.web.H5WebView;
import com.selritro.common.view.widget.dialog.GuideDialog;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The page's side of the bridge: each call goes through the web view's "_dsbridge" object with the
 * JSON a page sends, and asynchronous answers come back as a call of the page's callback function.
 */
@RunWith(RobolectricTestRunner.class)
public class NativeJsApiTest {

    private CommonH5Activity screen;
    private H5WebView web;
    private H5WebView.Dispatcher bridge;

    @Before
    public void setUp() {
        AppContext.setContext(RuntimeEnvironment.getApplication());
        UrlConfig.init(RuntimeEnvironment.getApplication(), false);
        // Logged out, so getInfoSync starts with isLogin "0".
        AccountManager.getInstance(RuntimeEnvironment.getApplication()).logout();
        // Screens of earlier tests registered with AppObservable would otherwise still receive
        // this test's events.
        AppObservable.getInstance().deleteObservers();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonH5Activity.class).putExtra("url", UrlConstants.INVITE_FRIEND_URL);
        screen = Robolectric.buildActivity(CommonH5Activity.class, intent).setup().get();
        web = (H5WebView) ((android.view.ViewGroup) screen.findViewById(R.id.web_container)).getChildAt(0);
        bridge = (H5WebView.Dispatcher) shadowOf(web).getJavascriptInterface(H5WebView.BRIDGE_NAME);
    }

    @Test
    public void syncCallsAnswerAtOnceAndAsyncCallsCallThePageBack() throws Exception {
        // Sync calls return JSON directly from bridge.call, with no callback.
        assertTrue(new JSONObject(bridge.call("getBarHeightSync", "{}")).has("height"));
        JSONObject info = new JSONObject(bridge.call("getInfoSync", "{}"));
        assertEquals("0", info.getString("isLogin"));

        HomePeriodManager.getInstance().setRewardCount(12345);
        HomePeriodManager.getInstance().setRewardMoney(1.23);
        // Both values come back as strings: 12345 becomes "12345" and 1.23 becomes "1.23".
        assertEquals("{\"money\":\"1.23\",\"gold\":\"12345\"}", answer(call("accountGoldInfoAsync", "{\"callback\":\"gold\"}"), "gold"));

        // An array, so the lambda can record what the listener heard.
        final boolean[] heard = new boolean[2];
        GameStepManager.getInstance().setListener((changed, force) -> { heard[0] = changed; heard[1] = force; });
        // Level "3" sets the game step to "3" and the listener hears changed and force both true;
        // the callback's argument is empty.
        assertEquals("", answer(call("changeThemeAsync", "{\"params\":{\"level\":\"3\",\"showAnimate\":\"1\"},\"callback\":\"theme\"}"), "theme"));
        assertEquals("3", GameStepManager.getInstance().getStep());
        assertTrue(heard[0] && heard[1]);

        // An unknown package answers with the JSON string "唤醒失败", quotes included.
        assertEquals("\"唤醒失败\"", answer(call("toOpenAppAsync", "{\"params\":{\"pkgName\":\"no.such.app\"},\"callback\":\"open\"}"), "open"));

        // This call has no callback; its only checked effect is the web view's page id.
        call("userPagePathAsync", "{\"params\":{\"id\":\"page-7\"}}");
        assertEquals("page-7", web.getPageId());
    }

    @Test
    public void pageSavesItsLoginAndOpensScreens() throws Exception {
        // The login reply is passed as a string inside userinfos, not as a nested object.
        String login = "{\"code\":\"0\",\"token\":\"tk\",\"data\":{\"accid\":\"acc-1\",\"mobile\":\"13800000000\","
                + "\"info\":[{\"nickname\":\"小红\",\"usertype\":\"1\"}]}}";
        JSONObject request = new JSONObject().put("callback", "saved")
                .put("params", new JSONObject().put("userinfos", login).put("type", 1));
        // Saving the login answers with an empty argument and leaves the app logged in, as
        // getInfoSync then reports with the saved nickname.
        assertEquals("", answer(call("setUserInfoAsync", request.toString()), "saved"));
        assertTrue(ExtendedDeviceInfo.isLoggedIn());
        JSONObject info = new JSONObject(bridge.call("getInfoSync", "{}"));
        assertEquals("1", info.getString("isLogin"));
        assertEquals("小红", info.getString("nick"));

        call("openNewWebViewAsync", "{\"params\":{\"url\":\"" + UrlConstants.WALLET_URL + "\",\"barColor\":\"#FF3366\",\"back\":true}}");
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(UrlConstants.WALLET_URL, next.getStringExtra("url"));
        // Builds the opened screen from the started intent to see how the page options shaped it:
        // with these options R.id.d5 is hidden.
        CommonH5Activity opened = Robolectric.buildActivity(CommonH5Activity.class, next).setup().get();
        assertEquals(View.GONE, opened.findViewById(R.id.d5).getVisibility());

        call("changeToAppPageAsync", "{\"params\":{\"type\":1}}");
        // Type 1 opens MessageActivity.
        assertEquals(MessageActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        call("goBackAsync", "{}");
        assertTrue(screen.isFinishing());
    }

    @Test
    public void toastCopyAndTheWeChatCallsWithoutWeChat() throws Exception {
        // toastAsync has no callback; its only effect is the toast text.
        call("toastAsync", "{\"params\":{\"msg\":\"签到成功\"}}");
        assertEquals("签到成功", ShadowToast.getTextOfLatestToast());

        call("copyAsync", "{\"params\":{\"text\":\"INV123\",\"msg\":\"已复制\"}}");
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("INV123", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制", ShadowToast.getTextOfLatestToast());

        // Without the proxy used in the last test, the mini-program call answers "0" and toasts
        // string fu.
        assertEquals("0", answer(call("openLiteAppAsync", "{\"params\":{\"path\":\"pages/index\"},\"callback\":\"lite\"}"), "lite"));
        assertEquals(screen.getString(R.string.fu), ShadowToast.getTextOfLatestToast());

        // With the helper's own WeChat api, the picture share answers code 1.
        assertEquals("{\"code\":1}", answer(call("sharePictureAsync", "{\"params\":{\"content\":\"aGk=\",\"type\":\"0\"},\"callback\":\"share\"}"), "share"));

        // the user cancels the WeChat authorization: the page still gets its answer
        call("wxAuthorizeAsync", "{\"callback\":\"auth\"}");
        WechatLogin.getInstance().onResponseCode(2);
        // toastAsync with no params is used here only to idle the main looper; the last script is
        // still the auth answer, an empty JSON string.
        assertEquals("\"\"", answer(call("toastAsync", "{}"), "auth"));
    }

    @Test
    public void errorLogReachesTheLogServerAndThePlusGuideEndsInTheMissionReward() throws Exception {
        // Started here because only this test sends to the server.
        BackendServer.start();
        call("uploadErrorLogAsync", "{\"params\":{\"socketype\":\"2\",\"errorInterfaceUrl\":\"https://app.example/a\",\"errormsg\":\"timeout\"}}");
        // The upload arrives asynchronously, so the test polls until BackendServer has recorded
        // the request.
        await(() -> !BackendServer.received("/appstatistics/socketstate").isEmpty());
        BackendServer.Request log = BackendServer.received("/appstatistics/socketstate").get(0);
        assertEquals("timeout", log.param("errormsg"));
        assertEquals("https://app.example/a", log.param("errorInterfaceUrl"));

        call("openDialogAsync", "{\"params\":{\"type\":\"2\"},\"callback\":\"guide\"}");
        Dialog guide = ShadowDialog.getLatestDialog();
        assertTrue(guide instanceof GuideDialog);
        // a tap anywhere on the guide ends it
        View spot = guide.findViewById(R.id.cm);
        // A down and then an up at (10, 10) on R.id.cm form a tap; times 0 and meta state 0 are
        // enough for dispatch.
        spot.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        spot.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        await(() -> String.valueOf(shadowOf(web).getLastEvaluatedJavascript()).contains("window.guide("));
        // The first argument is ignored, so null is passed; the guide's answer is empty.
        assertEquals("", answer(null, "guide"));
        assertFalse(guide.isShowing());
    }

    @Test
    public void miniProgramGoesToWeChatWhenItIsInstalled() throws Exception {
        // Collects every request passed to sendReq.
        final List<Object> sent = new ArrayList<>();
        WeChatHelper.getInstance(RuntimeEnvironment.getApplication());
        IWXAPI real = WeChatHelper.api;
        // WeChat's SDK only sees an installed WeChat on a device: the test says it is there
        WeChatHelper.api = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class[]{IWXAPI.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("sendReq")) {
                        sent.add(args[0]);
                    }
                    // Boolean methods answer true, int methods 0 and everything else null, which
                    // makes the WeChat calls go ahead as if WeChat were present.
                    return method.getReturnType() == boolean.class ? Boolean.TRUE : method.getReturnType() == int.class ? 0 : null;
                });
        try {
            assertEquals("1", answer(call("openLiteAppAsync", "{\"params\":{\"path\":\"pages/index\"},\"callback\":\"lite\"}"), "lite"));
        } finally {
            // Restored in finally, so a failed assertion does not leave the proxy behind for later
            // tests.
            WeChatHelper.api = real;
        }
        WXLaunchMiniProgram.Req req = (WXLaunchMiniProgram.Req) sent.get(0);
        // The request names the mini program MINI_PROGRAM_ORIGINAL_ID and carries the page path
        // unchanged.
        assertEquals("MINI_PROGRAM_ORIGINAL_ID", req.userName);
        assertEquals("pages/index", req.path);
        // An activity in package com.tencent.mm is started as well.
        assertEquals("com.tencent.mm", shadowOf(screen).getNextStartedActivity().getComponent().getPackageName());
    }

    /** Runs the main looper until the condition holds (server answers arrive there). */
    private static void await(Callable<Boolean> condition) throws Exception {
        // At most 1000 rounds of idle and a 10 ms sleep, about ten seconds, then it returns
        // without failing.
        for (int i = 0; i < 1000 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Calls the bridge as a page does and runs the main thread until the answers are out. */
    private String call(String method, String args) {
        String sync = bridge.call(method, args);
        // One idle runs what the call posted to the main looper; answers produced elsewhere need
        // await().
        shadowOf(Looper.getMainLooper()).idle();
        return sync;
    }

    /** The argument the page's callback function got, from the last script the web view ran. */
    private String answer(String ignored, String callback) {
        // The first argument exists only so a call can be written inline: Java evaluates it first,
        // so the call runs before the script is read.
        String js = shadowOf(web).getLastEvaluatedJavascript();
        String head = "window." + callback + "(";
        assertTrue(js, js != null && js.contains(head));
        // The argument is cut from after the head to the last ")}catch", so text like ")}catch"
        // inside the answer cannot end it early.
        return js.substring(js.indexOf(head) + head.length(), js.lastIndexOf(")}catch"));
    }
}

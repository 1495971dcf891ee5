/*
 * Covers the WeChat login path without the WeChat app. answer() hands a built SendAuth.Resp to a
 * fresh WXEntryActivity, the way WeChat would return to the app, and one LoginCallback records
 * each outcome in results as ok or platform/code/message. The first test checks that the answer
 * goes to whichever caller started the login. The second runs register and login with built
 * LoginInfo objects, covering a member, binding to a guest, and a refused bind.
 */
package com.selritro.busniess.login.wechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;

import com.base.business.app.account.bean.LoginInfo;
import com.base.business.app.account.manager.AccountManager;
import com.base.business.common.storage.PreferenceHelper;
import com.base.business.utils.wechat.WeChatHelper;
import com.qsmm.taxingqiu.R;
import com.qsmm.taxingqiu.wxapi.WXEntryActivity;
import com.selritro.busniess.login.LoginTestEnv;
import com.selritro.busniess.login.api.ThirdPartyLogin;
import com.selritro.busniess.login.api.ThirdPartyRegister;
import com.selritro.busniess.login.autologin.AutoLoginHelper;
import com.selritro.busniess.login.callback.LoginCallback;
import com.selritro.busniess.login.view.activity.LoginActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoginManagerTest {

    private final AccountManager accounts = AccountManager.getInstance(RuntimeEnvironment.getApplication());
    private final List<String> results = new ArrayList<>();
    private final LoginCallback callback = new LoginCallback() {
        public void onSuccess(LoginInfo loginInfo) {
            results.add("ok");
        }

        public void onFailure(int platform, int errorCode, String errorMessage) {
            // Failures are written as platform/errorCode/errorMessage, so a whole run can be
            // compared as one string.
            results.add(platform + "/" + errorCode + "/" + errorMessage);
        }
    };

    @Before
    public void setUp() throws Exception {
        LoginTestEnv.start();
    }

    @After
    public void tearDown() {
        LoginTestEnv.close();
    }

    private static void answer(int errCode, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        // A fresh activity each time, so every answer goes through onResp as the app receives it.
        Robolectric.buildActivity(WXEntryActivity.class).setup().get().onResp(resp);
    }

    @Test
    public void weChatButtonWaitsForWeChatAndItsAnswerReachesTheCaller() throws Exception {
        // WeChat is not on the test device: the SDK object answers "installed" for this test
        final IWXAPI real = WeChatHelper.getInstance(RuntimeEnvironment.getApplication()).getWxApi();
        // WeChatHelper.api is static, so the proxy affects every caller until the finally block
        // puts the original back; all other calls go to the original object.
        WeChatHelper.api = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class[]{IWXAPI.class},
                (proxy, method, args) -> "isWXAppInstalled".equals(method.getName()) ? true : method.invoke(real, args));
        try {
            LoginActivity activity = LoginTestEnv.open(new Intent());
            ((CheckBox) activity.findViewById(R.id.an)).setChecked(true);
            LoginTestEnv.click(activity.findViewById(R.id.k8));
            Dialog loading = ShadowDialog.getLatestDialog();
            // The loading dialog stays up until an answer arrives; a cancel answer closes it and
            // leaves the screen open.
            assertTrue(loading.isShowing());
            answer(BaseResp.ErrCode.ERR_USER_CANCEL, null);
            assertFalse(loading.isShowing());
            assertFalse(activity.isFinishing());
        } finally {
            WeChatHelper.api = real;
        }

        // The denied answer reaches this callback; the later ERR_OK answer goes only to the
        // auth-code caller, which is why results holds a single entry.
        WechatLogin.getInstance().loginWithCallback(callback);
        answer(BaseResp.ErrCode.ERR_AUTH_DENIED, null);
        final String[] authCode = {null};
        WechatLogin.getInstance().loginWithAuthCode(code -> authCode[0] = code);
        answer(BaseResp.ErrCode.ERR_OK, "c0de");
        assertEquals("[2/-3/]", results.toString());
        assertEquals("c0de", authCode[0]);
    }

    @Test
    public void weChatIdLogsAMemberInOrIsBoundToTheGuest() throws Exception {
        new ThirdPartyRegister(RuntimeEnvironment.getApplication()).registerThirdParty(weChatUser("u1"), callback);
        // Registering a new WeChat user logs it in as a member, with event 2.
        LoginTestEnv.await(() -> results.size() == 1);
        assertEquals(Integer.valueOf(2), LoginTestEnv.lastEvent());
        assertEquals("微信u1", accounts.getCurLoginInfo().getNickname());

        accounts.saveAccount(null, null);
        PreferenceHelper.remove2("key_is_judged_visitor");
        AutoLoginHelper.visitorLoginIfNeeded();
        LoginTestEnv.await(() -> accounts.isGuest());
        String guestId = accounts.getAccid();
        // A guest logging in with an unused WeChat id keeps its accid and gains a platform 2
        // profile, with event 16.
        new ThirdPartyLogin(RuntimeEnvironment.getApplication()).loginWithThirdParty(weChatUser("u2"), callback);
        LoginTestEnv.await(() -> results.size() == 2);
        assertEquals(Integer.valueOf(16), LoginTestEnv.lastEvent());
        assertEquals(guestId, accounts.getAccid());
        assertEquals("微信u2", accounts.getLoginInfo(2).getNickname());

        // a WeChat that belongs to another account is not bound
        new ThirdPartyLogin(RuntimeEnvironment.getApplication()).loginWithThirdParty(weChatUser("u1"), callback);
        LoginTestEnv.await(() -> results.size() == 3);
        assertEquals("[ok, ok, 2/-4/该微信已绑定其他账号]", results.toString());
    }

    private static LoginInfo weChatUser(String unionid) {
        // Platform 2 with the given unionid; the nickname carries the unionid so assertions can
        // tell which user's profile was saved.
        LoginInfo info = new LoginInfo();
        info.setPlatform(2);
        info.setUnionid(unionid);
        info.setNickname("微信" + unionid);
        return info;
    }
}

/*
 * Fetches the current user's profile with postWithToken and turns the encrypted reply into a
 * LoginResponseInfo. loadLoginInfo sends the request, and parseLoginResponse decrypts it, screens
 * it for token errors, reads code and msg, and maps the first "datas" entry to a DataBean with an
 * optional invite code attached. The callback fires only for a non-null parsed result, so network
 * errors, empty replies and token errors produce no callback.
 */
package com.selritro.busniess.login.api;

import android.text.TextUtils;

import com.base.business.UrlConstants;
import com.base.business.app.device.ExtendedDeviceInfo;
import com.base.business.network.HttpCallback;
import com.base.business.network.HttpRequest;
import com.base.business.sign.RequestSigner;
import com.base.lib.common.utils.JsonUtils;
import com.selritro.busniess.login.bean.LoginResponseInfo;
import com.selritro.busniess.login.token.TokenErrorChecker;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginResponseLoader {

    public interface LoadCallback {
        void onLoaded(LoginResponseInfo responseInfo);
    }

    /**
     * Token checking is off in this variant, which the SMS and third-party flows use after the
     * server returns an "id".
     */
    public void loadWithInviteCode(final String inviteCode, final LoadCallback callback) {
        loadLoginInfo(false, inviteCode, callback);
    }

    /**
     * 拉取登录信息
     */
    public void loadLoginInfo(final boolean checkToken, final String inviteCode, final LoadCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("isinvitecode", "1");

        HttpRequest.postWithToken(UrlConstants.USER_INFO_URL, params, true, new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                LoginResponseInfo responseInfo = parseLoginResponse(checkToken, inviteCode, result);
                if (responseInfo != null) {
                    if (callback != null) {
                        callback.onLoaded(responseInfo);
                    }
                }
            }

            @Override
            public void onError(String uri) {

            }
        });
    }

    private LoginResponseInfo parseLoginResponse(boolean checkToken, String inviteCode, String response) {
        LoginResponseInfo responseInfo = null;
        try {
            String res = RequestSigner.decryptCode(response);
            // Either condition returns null, so the caller's callback is never invoked for that
            // reply.
            if (TextUtils.isEmpty(res) || TokenErrorChecker.checkTokenError(checkToken, res)) {
                return null;
            }

            JSONObject jsonObject = new JSONObject(res);
            String code = jsonObject.optString("code");
            String msg = jsonObject.optString("msg");

            responseInfo = new LoginResponseInfo();
            responseInfo.setCode(code);
            responseInfo.setMsg(msg);
            // The token comes from the locally stored account session, not from the reply body.
            responseInfo.setToken(ExtendedDeviceInfo.getAccountSession());

            JSONArray jSONArray = jsonObject.optJSONArray("datas");
            // Only the first array element is used; a missing or empty "datas" leaves data null,
            // which the save steps treat as nothing to store.
            if (jSONArray != null && jSONArray.length() > 0) {
                String dataString = jSONArray.optString(0);
                LoginResponseInfo.DataBean dataBean = JsonUtils.fromJson(dataString, LoginResponseInfo.DataBean.class);
                // A non-empty invite code replaces whatever value the parsed JSON held.
                if (dataBean != null && !TextUtils.isEmpty(inviteCode)) {
                    dataBean.setInvite_code(inviteCode); // 传入邀请码
                }
                responseInfo.setData(dataBean);
            }
            return responseInfo;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // If an exception occurs after the object was created, the partly filled result is still
        // returned, for example with code and msg but no data.
        return responseInfo;
    }

}

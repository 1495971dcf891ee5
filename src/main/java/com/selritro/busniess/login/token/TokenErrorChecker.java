/*
 * Inspects a server JSON reply for code "107" and reacts according to the account type. For a
 * guest it stores a failure flag and starts a fresh visitor login; for a signed-in user it logs
 * out and, unless silent is set, shows a message. Returns true only when that code was found.
 */
package com.selritro.busniess.login.token;

import com.base.business.AppContext;
import com.base.business.app.account.manager.AccountManager;
import com.base.business.common.storage.PreferenceHelper;
import com.base.business.common.util.Logger;
import com.base.business.utils.ColorUtils;
import com.qsmm.taxingqiu.R;
import com.selritro.busniess.login.api.VisitorLogin;

import org.json.JSONObject;

public class TokenErrorChecker {

    public static boolean checkTokenError(String json) {
        return checkTokenError(false, json);
    }

    public static boolean checkTokenError(boolean silent, String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            // A missing code gives "" from optString and falls through to false; malformed JSON
            // throws, is caught, and also returns false.
            String code = jsonObject.optString("code");

            if ("107".equals(code)) {
                if (AccountManager.getInstance(AppContext.getContext()).isGuest()) {
                    PreferenceHelper.putBoolean2("key_visitor_token_fail", true);
                    new VisitorLogin().requestVisitorLogin();
                } else {
                    AccountManager.getInstance(AppContext.getContext()).logout();
                    if (!silent) {
                        Logger.show(ColorUtils.getString(R.string.ee));
                    }
                }
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}

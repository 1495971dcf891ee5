package com.selritro.busniess.mine.balance;

import android.text.TextUtils;

import com.base.business.UrlConstants;
import com.base.business.app.device.ExtendedDeviceInfo;
import com.base.business.network.HttpRequest;
import com.base.business.network.ResponseCallback;
import com.base.business.sign.RequestSigner;
import com.base.lib.common.utils.DateUtils;
import com.selritro.busniess.login.token.TokenErrorChecker;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Fetches the gold balance and converts it to CNY, one request at a time per instance.
 */
public class BalanceFetcher {

    private boolean requesting = false;

    public void fetchBalance(final BalanceCallback callback) {
        // Without a callback or a login, nothing is requested.
        if (callback == null) {
            return;
        }

        if (!ExtendedDeviceInfo.isLoggedIn()) {
            return;
        }

        // requesting blocks overlapping calls. Every path of both callbacks resets it, including
        // the exception path.
        if (requesting) {
            return;
        }
        requesting = true;

        Map<String, String> param = new HashMap<>();
        param.put("bonustypestr", "balance");

        HttpRequest.postWithToken(UrlConstants.BONUS_SELECT_URL, param, true, new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    String responseJson = RequestSigner.decryptCode(response);
                    // An empty body or a token error ends quietly; the callback is not called.
                    if (TextUtils.isEmpty(responseJson) || TokenErrorChecker.checkTokenError(responseJson)) {
                        requesting = false;
                        return;
                    }

                    JSONObject jsonObject = new JSONObject(responseJson);
                    // Anything but stat "1" also ends without calling back.
                    if (!"1".equals(jsonObject.optString("stat"))) {
                        requesting = false;
                        return;
                    }
                    int balance = jsonObject.optInt("balance", 0);
                    double realCny = 0, proportionCny = 0, proportionGold = 0;
                    String proportion = jsonObject.optString("proportion");
                    // proportion is "cny:gold". For example, "1:10000" with balance 5000 gives
                    // 5000 * 1 / 10000 = 0.5. A missing, malformed or non-positive ratio leaves
                    // cny at 0, and gold is still reported.
                    if (!TextUtils.isEmpty(proportion) && proportion.contains(":")) {
                        String[] proportions = proportion.split(":");
                        if (proportions != null && proportions.length == 2) {
                            proportionCny = DateUtils.parseDoubleOrDefault(proportions[0]);
                            proportionGold = DateUtils.parseDoubleOrDefault(proportions[1]);
                            if (proportionCny > 0D && proportionGold > 0D) {
                                realCny = balance * proportionCny / proportionGold;
                            }
                        }
                    }

                    // This is the only place the callback runs, so a failed request never reaches
                    // the caller.
                    callback.onBalanceLoaded(realCny, balance);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                requesting = false;
            }

            @Override
            public void onFailure(String error) {
                requesting = false;
            }
        });
    }

    public interface BalanceCallback {
        void onBalanceLoaded(double cny, int gold);
    }
}

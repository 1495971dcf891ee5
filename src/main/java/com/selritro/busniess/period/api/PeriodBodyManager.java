/*
 * Loads and submits the user's body info over HTTP, decrypting each reply with RequestSigner and
 * reading its JSON "code" field. Each of the two operations has its own in-flight flag. A second
 * call made while one is pending returns at once and never calls back. The flag is cleared in both
 * onSuccess and onFailure. Only a usable result reaches the caller's callback; every other outcome
 * goes to Logger instead.
 */
package com.selritro.busniess.period.api;

import android.text.TextUtils;

import com.base.business.UrlConstants;
import com.base.business.common.util.Logger;
import com.base.business.network.HttpRequest;
import com.base.business.network.ResponseCallback;
import com.base.business.sign.RequestSigner;
import com.base.lib.common.utils.JsonUtils;
import com.selritro.busniess.period.bean.PeriodBodyInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 经期BodyInfo数据管理器
 */
public class PeriodBodyManager {

    /**
     * Receives the parsed body info, whose status shows whether the server had data set
     * (BODY_STATUS_SET) or not (BODY_STATUS_NOT_SET).
     */
    public interface BodyInfoCallback {
        void onBodyInfoLoaded(PeriodBodyInfo bodyInfo);
    }

    public interface SubmitCallback {
        void onSubmitted();
    }

    /**
     * Guards fetchBodyInfo against overlapping requests; it is only reset inside the response
     * handlers.
     */
    private boolean fetching = false;
    private boolean submitting = false;

    /**
     * Posts an empty parameter map to BODY_DATA_URL and turns the decrypted reply into a
     * PeriodBodyInfo for the callback; a null callback still lets the request run.
     */
    public void fetchBodyInfo(final BodyInfoCallback callback) {
        if (fetching)
            return;
        fetching = true;
        Map<String, String> map = new HashMap<String, String>();
        String url = UrlConstants.BODY_DATA_URL;
        HttpRequest.postJava(url, map, new ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                // Cleared before parsing, so a later call can start again even if parsing below
                // throws.
                fetching = false;
                PeriodBodyInfo pbi = null;
                if (!TextUtils.isEmpty(result)) {
                    try {
                        String deCode = RequestSigner.decryptCode(result);
                        JSONObject resultJson = new JSONObject(deCode);
                        String code = resultJson.optString("code");
                        // Code "0" means the reply's "body" string is deserialized and marked
                        // BODY_STATUS_SET.
                        if ("0".equals(code)) {
                            pbi = JsonUtils.fromJson(resultJson.optString("body"), PeriodBodyInfo.class);
                            pbi.setBodyInfoStatus(PeriodBodyInfo.BODY_STATUS_SET);
                        } else if ("-3".equals(code)) {
                            // A "-3" reply still reaches the callback, as an empty PeriodBodyInfo
                            // marked BODY_STATUS_NOT_SET.
                            pbi = new PeriodBodyInfo();
                            pbi.setBodyInfoStatus(PeriodBodyInfo.BODY_STATUS_NOT_SET);
                        }
                    } catch (Exception e) {
                        // A decryption or JSON error leaves pbi null, which is handled below like
                        // an unknown code.
                        e.printStackTrace();
                    }
                }
                // An empty result, any code other than "0" or "-3", or a parse error ends here,
                // and the callback is not called.
                if (pbi == null) {
                    Logger.show("");
                } else if (callback != null) {
                    callback.onBodyInfoLoaded(pbi);
                }
            }

            @Override
            public void onFailure(String error) {
                fetching = false;
                Logger.show("");
            }
        });
    }

    /**
     * isUpdate chooses UDT_BODY_URL over CRT_BODY_URL, and the caller's map is posted unchanged; a
     * null map or a pending submit returns without calling back.
     */
    public void submitPeriodData(Map<String, String> submit, final SubmitCallback callback, boolean isUpdate) {
        if (submit == null)
            return;
        if (submitting)
            return;
        submitting = true;
        String url = isUpdate ? UrlConstants.UDT_BODY_URL
                : UrlConstants.CRT_BODY_URL;
        HttpRequest.postJava(url, submit, new ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                submitting = false;
                boolean success = false;
                if (!TextUtils.isEmpty(result)) {
                    String deCode = RequestSigner.decryptCode(result);
                    try {
                        JSONObject resultJson = new JSONObject(deCode);
                        // Success needs a non-empty reply whose decrypted code is exactly "0";
                        // anything else is reported through Logger only.
                        success = "0".equals(resultJson.optString("code"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (success) {
                    if (callback != null) {
                        callback.onSubmitted();
                    }
                } else {
                    Logger.show("");
                }
            }

            @Override
            public void onFailure(String error) {
                submitting = false;
                Logger.show("");
            }
        });
    }
}

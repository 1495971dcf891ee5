/*
 * Asks the server whether an account name is already registered for a user type and turns the
 * answer into a three-way result. queryAccountStatus posts the name and type and maps the
 * decrypted reply onto StatusCallback. checkAccount then maps those results onto CheckCallback and
 * asks the user through a confirm dialog only when the account conflicts.
 */
package com.selritro.busniess.login.autologin;

import android.app.Activity;
import android.text.TextUtils;

import com.base.business.UrlConstants;
import com.base.business.common.view.dialog.DialogUtils;
import com.base.business.network.HttpCallback;
import com.base.business.network.HttpRequest;
import com.base.business.sign.RequestSigner;
import com.qsmm.taxingqiu.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * <pre>
 *     desc   : 第三方or手机账号是否存在
 * </pre>
 */
public class AccountStatusChecker {

    /**
     * 检查结果回调
     */
    public interface CheckCallback {
        void onSuccess();

        void onConfirm();

        void onCancel();
    }

    /**
     * num is sent as accountname; context must be a non-null Activity because it shows the dialog
     * and reads strings.
     */
    public void checkAccount(Activity context, String num, int usertype, CheckCallback callback) {
        queryAccountStatus(num, usertype, new StatusCallback() {
            @Override
            public void onAccountValid() {
                // A valid account passes through as onSuccess without any dialog.
                if (callback != null) callback.onSuccess();
            }

            @Override
            public void onAccountConflict() {
                // If the activity is finishing, no dialog is shown and the callback receives
                // nothing.
                if (!context.isFinishing()) {
                    // The dialog's message comes from a string resource, and its second text is
                    // empty.
                    DialogUtils.showConfirmDialog(context,
                            context.getString(R.string.aq),
                            "",
                            new DialogUtils.ButtonListener() {
                                @Override
                                public void onPositive(String buttonText) {
                                    // The positive button reports onCancel, and the negative
                                    // button reports onConfirm.
                                    if (callback != null) callback.onCancel();
                                }

                                @Override
                                public void onNegative(String buttonText) {
                                    if (callback != null) callback.onConfirm();
                                }
                            }).show();
                }
            }

            @Override
            public void onAccountError() {
                // Any error, including network failures and unknown codes, reaches the caller as
                // onCancel.
                if (callback != null) callback.onCancel();
            }
        });
    }

    /**
     * 验证结果回调
     */
    public interface StatusCallback {
        void onAccountValid();

        void onAccountConflict();

        void onAccountError();
    }

    /**
     * Code "0" (already bound) and "2" (valid) have their own callbacks. Empty responses, other
     * codes, parse errors and network errors end in onAccountError.
     */
    private void queryAccountStatus(String num, int usertype, StatusCallback callback) {
        // The callback is invoked below without a null check; checkAccount always supplies one.
        Map<String, String> params = new HashMap<>();
        params.put("accountname", num);
        params.put("usertype", String.valueOf(usertype));
        HttpRequest.postJava(UrlConstants.IS_EXIST_URL, params, new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                if (TextUtils.isEmpty(result)) {
                    callback.onAccountError();
                    return;
                }
                result = RequestSigner.decryptCode(result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String code = jsonObject.optString("code");
                    if ("0".equals(code)) { // 已绑定
                        callback.onAccountConflict();
                    } else if ("2".equals(code)) {
                        callback.onAccountValid(); // 合法
                    } else {
                        callback.onAccountError();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onAccountError();
                }
            }

            @Override
            public void onError(String uri) {
                callback.onAccountError();
            }
        });
    }

}

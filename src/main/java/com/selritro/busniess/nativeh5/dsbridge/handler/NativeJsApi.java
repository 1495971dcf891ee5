/*
 * Exposes general native features to page script: account and device info, login and mobile
 * binding, navigation to app pages and other apps, clipboard, toasts, logging and statistics,
 * WeChat authorization and mini-program launch, dialogs, period data, coin balance and theme step.
 * Methods ending in Sync return their result directly; those ending in Async reply, if at all,
 * through the JsCallback, often from a later login, loader or dialog callback. Most handlers read
 * arguments from a "params" object and do nothing when it is missing. The only state kept is the
 * host activity and the page id last reported by userPagePathAsync, which getPageId hands to
 * native code.
 */
package com.selritro.busniess.nativeh5.dsbridge.handler;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.base.business.AppContext;
import com.base.business.app.account.bean.LoginInfo;
import com.base.business.app.account.manager.AccountManager;
import com.base.business.app.device.ExtendedDeviceInfo;
import com.base.business.app.event.AppEvent;
import com.base.business.common.util.Logger;
import com.base.business.analytics.tracker.ActivityTracker;
import com.base.business.stats.log.ErrorLogUploader;
import com.base.business.stats.report.SessionTracker;
import com.base.business.utils.wechat.WeChatHelper;
import com.base.lib.common.utils.SystemUtils;
import com.base.lib.common.utils.JsonUtils;
import com.base.lib.common.utils.ViewUtils;
import com.qsmm.taxingqiu.R;
import com.selritro.busniess.lipstick.game.GameStepManager;
import com.selritro.busniess.home.HomePeriodManager;
import com.selritro.busniess.home.bean.AddPlusInfo;
import com.selritro.busniess.lifestages.common.store.LifeStagesManager;
import com.selritro.busniess.login.api.LoginResultHandler;
import com.selritro.busniess.login.bean.LoginResponseInfo;
import com.selritro.busniess.login.callback.LoginCallback;
import com.selritro.busniess.login.view.activity.LoginActivity;
import com.selritro.busniess.login.wechat.WechatLogin;
import com.selritro.busniess.nativeh5.bridge.BridgeRequestHandler;
import com.selritro.busniess.nativeh5.bridge.ShareImageHandler;
import com.selritro.busniess.nativeh5.dsbridge.JsCallback;
import com.selritro.busniess.nativeh5.launcher.NativeH5Launcher;
import com.selritro.busniess.period.bean.PeriodDayInfo;
import com.selritro.busniess.period.loader.PeriodHistoryLoader;
import com.selritro.busniess.personalcenter.BindMobileActivity;
import com.selritro.common.guide.GuideHelper;
import com.selritro.common.manager.GuideManager;
import com.selritro.common.view.widget.dialog.NewcomerDialog;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;

import org.json.JSONException;
import org.json.JSONObject;

public class NativeJsApi {
    /**
     * Host activity for every launch, dialog and finish; openDialogAsync checks it is still alive
     * before showing anything.
     */
    private Activity activity;
    /**
     * Last page id reported by script; null until userPagePathAsync first receives params.
     */
    private String pageId;

    public NativeJsApi(Activity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public JSONObject getInfoSync(JSONObject jsonObject) {
        JSONObject object = new JSONObject();
        // A JSONException from any put is printed and the object built so far is returned, so
        // later fields may be absent.
        try {
            AccountManager accountManager = AccountManager.getInstance(activity);
            object.put("nick", accountManager.getNickname());
            object.put("image", accountManager.getFigureUrl());
            object.put("istourists", ExtendedDeviceInfo.getTouristFlag());
            object.put("ver", ExtendedDeviceInfo.getAppVersion());
            // Login state goes to the page as the string "1" or "0", not as a boolean.
            String isLogin = "0";
            if (ExtendedDeviceInfo.isLoggedIn()) {
                isLogin = "1";
            }
            object.put("isLogin", isLogin);
            object.put("qid", ExtendedDeviceInfo.getAppQid());
            object.put("position", ExtendedDeviceInfo.getCity());
            object.put("inviteCode", accountManager.getInviteCode());//邀请码
            object.put("currentStages", LifeStagesManager.getInstance().getCurrentStage()); //生命阶段
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    @JavascriptInterface
    public void goToViewLoginSync(JSONObject jsonObject) {
        LoginActivity.start(activity);
    }

    @JavascriptInterface
    public void pushMessageAsync(JSONObject jsonObject, JsCallback jsCallback) {

    }

    @JavascriptInterface
    public JSONObject getBarHeightSync(JSONObject jsonObject) {
        JSONObject object = new JSONObject();
        try {
            // Measured through the application context rather than the activity.
            object.put("height", ViewUtils.getStatusBarHeight(AppContext.getContext()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    @JavascriptInterface
    public void inviteStatusUpdateSync(JSONObject jsonObject) {
        AccountManager.getInstance(activity).setHaveInvited(true);
    }

    @JavascriptInterface
    public void goBackAsync(JSONObject jsonObject, JsCallback jsCallback) {
        // Closes the hosting screen; jsCallback is never answered.
        activity.finish();
    }

    @JavascriptInterface
    public void openNewWebViewAsync(JSONObject jsonObject, JsCallback jsCallback) {
        // Fields pass through unchanged: a missing url or barColor becomes an empty string and a
        // missing back flag becomes false.
        JSONObject params = jsonObject.optJSONObject("params");
        if (params != null) {
            Bundle bundle = new Bundle();
            bundle.putString("url", params.optString("url"));
            bundle.putString("title_bar_bg", params.optString("barColor"));
            bundle.putBoolean("title_bar_back", params.optBoolean("back"));
            NativeH5Launcher.openWebView(activity, bundle);
        }
    }

    @JavascriptInterface
    public void nativeRequestAsync(JSONObject jsonObject, JsCallback jsCallback) {
        // Delegates both the request and the callback; this method itself never replies.
        BridgeRequestHandler.request(jsonObject, jsCallback);
    }

    @JavascriptInterface
    public void uploadErrorLogAsync(JSONObject jsonObject, JsCallback jsCallback) {
        JSONObject params = jsonObject.optJSONObject("params");
        if (params != null) {
            ErrorLogUploader.upload(params.optString("socketype"), params.optString("errorInterfaceUrl"), params.optString("errormsg"));
        }
    }

    @JavascriptInterface
    public void sharePictureAsync(JSONObject jsonObject, JsCallback jsCallback) {
        // A new handler is built per call to carry the request, activity and callback, and share()
        // starts the work.
        new ShareImageHandler(jsonObject, activity, jsCallback).share();
    }

    @JavascriptInterface
    public void uploadActivityLogAsync(JSONObject jsonObject, JsCallback jsCallback) {
        JSONObject params = jsonObject.optJSONObject("params");
        if (params != null) {
            String entryId = params.optString("actentryid");
            String actId = params.optString("actid");
            String materialId = params.optString("materialid");
            String type = params.optString("type");
            // The fourth tracker argument is the literal string "null", not a Java null; acttype
            // is read inline.
            ActivityTracker.track(entryId, params.optString("acttype"), actId, "null", materialId, type);
        }
    }

    @JavascriptInterface
    public void toastAsync(JSONObject jsonObject, JsCallback jsCallback) {
        JSONObject params = jsonObject.optJSONObject("params");
        if (params != null) {
            String msg = params.optString("msg");
            // Empty messages are skipped so no blank toast is shown.
            if (!TextUtils.isEmpty(msg)) {
                Logger.show(msg);
            }
        }
    }

    @JavascriptInterface
    public void copyAsync(JSONObject jsonObject, JsCallback jsCallback) {
        JSONObject params = jsonObject.optJSONObject("params");
        if (params != null) {
            String text = params.optString("text");
            // The text is copied even when empty; the toast follows only when msg is non-empty.
            SystemUtils.setClipboardText(activity, text);
            String msg = params.optString("msg");
            if (!TextUtils.isEmpty(msg)) {
                Logger.show(msg);
            }
        }
    }

    @JavascriptInterface
    public void wxAuthorizeAsync(JSONObject jsonObject, final JsCallback jsCallback) {
        // On success the page receives nickname, avatar URL, openId and unionID; if building that
        // object throws, the error is printed and no reply is sent.
        WechatLogin.getInstance().loginWithCallback(new LoginCallback() {
            @Override
            public void onSuccess(LoginInfo loginInfo) {
                JSONObject output = new JSONObject();
                try {
                    //微信授权登录成功
                    output.put("name", loginInfo.getNickname());//	微信昵称
                    output.put("icon", loginInfo.getFigureurl());//微信头像url
                    output.put("openId", loginInfo.getOpenId());//openId
                    output.put("unionID", loginInfo.getUnionid());//unionID
                    jsCallback.complete(output);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int displayType, int errorCode, String message) {
                // A failed or cancelled authorization still answers the page, with an empty value.
                jsCallback.complete("");
            }
        });
    }

    @JavascriptInterface
    public void wxAuthorizeCodeAsync(JSONObject jsonObject, final JsCallback jsCallback) {
        // Only a success callback is supplied, so the page is answered only when an auth code
        // arrives.
        WechatLogin.getInstance().loginWithAuthCode(new WechatLogin.AuthCodeCallback() {
            @Override
            public void onAuthCode(String authCode) {
                //微信授权成功
                JSONObject output = new JSONObject();
                try {
                    output.put("authCode", authCode);
                    jsCallback.complete(output);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @JavascriptInterface
    public void openLiteAppAsync(JSONObject jsonObject, JsCallback jsCallback) {
        JSONObject params = jsonObject.optJSONObject("params");
        if (params != null) {
            // Both fields default to empty strings; launchMiniProgram substitutes a fixed user
            // name when originalId is empty.
            String path = params.optString("path");
            String originalId = params.optString("originalId");
            launchMiniProgram(jsCallback, path, originalId);
        }
    }

    @JavascriptInterface
    public void toOpenAppAsync(JSONObject jsonObject, JsCallback jsCallback) {
        JSONObject params = jsonObject.optJSONObject("params");
        if (params != null) {
            String deepLink = params.optString("url");
            String packageName = params.optString("pkgName");
            String needAwakeLog = params.optString("needAwakeLog");
            boolean success;
            // A non-empty url takes precedence over pkgName. On success the page is answered only
            // when needAwakeLog is not "1"; on failure it always receives a failure string.
            if (!TextUtils.isEmpty(deepLink)) {
                success = NativeH5Launcher.openDeepLink(activity, deepLink);
            } else {
                success = NativeH5Launcher.openApp(activity, packageName);
            }
            if (success) {
                if (!"1".equals(needAwakeLog)) {
                    jsCallback.complete();
                }
            } else {
                jsCallback.complete("唤醒失败");
            }
        }

    }

    /**
     * Sends the mini-program launch request through the WeChat API, then brings the WeChat
     * launcher activity forward with an explicit component intent, catching any start failure. The
     * reply is 1 whenever WeChat is installed, even if that start fails, and 0 otherwise, after a
     * toast.
     */
    private void launchMiniProgram(JsCallback jsCallback, String path, String originalId) {
        boolean isSuccess = false;
        if (WeChatHelper.getInstance(activity).isWeChatInstalled()) {
            //是否安装微信
            isSuccess = true;
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = TextUtils.isEmpty(originalId) ? "MINI_PROGRAM_ORIGINAL_ID" : originalId; //拉起用户名
            req.path = path;                  //拉起路径
            // Always targets the release build of the mini program.
            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
            WeChatHelper.api.sendReq(req);

            Intent intent = new Intent();
            ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            // NEW_TASK lets the external app open in its own task rather than on top of this
            // activity's stack.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cmp);
            try {
                activity.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Logger.show(R.string.fu);
        }
        jsCallback.complete(isSuccess ? 1 : 0);
    }

    @JavascriptInterface
    public void dotStatisticsAsync(JSONObject jsonObject, JsCallback jsCallback) {
        JSONObject params = jsonObject.optJSONObject("params");
        if (params != null) {
            String id = params.optString("id");
            String msg = params.optString("msg");
            SessionTracker.track(id, msg);
        }
    }

    @JavascriptInterface
    public void userPagePathAsync(JSONObject jsonObject, JsCallback jsCallback) {
        JSONObject params = jsonObject.optJSONObject("params");
        if (params != null) {
            // Overwritten on each call; a missing id stores an empty string.
            pageId = params.optString("id");
        }
    }

    public String getPageId() {
        return pageId;
    }

    @JavascriptInterface
    public void goBindMobileAsync(JSONObject jsonObject, JsCallback jsCallback) {
        BindMobileActivity.start(activity);
    }

    @JavascriptInterface
    public void openDialogAsync(JSONObject jsonObject, final JsCallback jsCallback) {
        // Avoids attaching a dialog window to a finishing or destroyed activity; in that case the
        // page gets no reply.
        if (isActivityGone()) {
            return;
        }
        JSONObject params = jsonObject.optJSONObject("params");
        if (params != null) {
            String type = params.optString("type");
            // Type "1" shows the newcomer dialog, which is given the callback; "2" runs the plus
            // guide and on success loads the add-plus info, answering only when it loads and
            // staying silent when empty, while a guide failure answers with an empty string. Other
            // types do nothing.
            switch (type) {
                case "1":
                    NewcomerDialog dialog = new NewcomerDialog(activity, R.style.h6);
                    dialog.setReadyCallback(jsCallback);
                    dialog.show();
                    break;
                case "2":
                    GuideManager.showPlusGuide(activity, new GuideHelper.Callback() {
                        @Override
                        public void onSuccess() {
                            GuideManager.loadAddPlusInfo(new HomePeriodManager.AddPlusCallback() {
                                @Override
                                public void onLoaded(AddPlusInfo addPlusInfo) {
                                    jsCallback.complete();
                                }

                                @Override
                                public void onEmpty() {
                                }
                            });
                        }

                        @Override
                        public void onFailure() {
                            jsCallback.complete("");
                        }
                    });
                    break;
            }
        }
    }

    /**
     * 保存网页传来的登录信息
     */
    @JavascriptInterface
    public void setUserInfoAsync(JSONObject jsonObject, JsCallback jsCallback) {
        try {
            // getJSONObject throws a JSONException when params is missing or not an object; the
            // catch below only prints it and no reply is sent.
            JSONObject params = jsonObject.getJSONObject("params");
            if (params != null) {
                String userinfo = params.optString("userinfos");
                if (!TextUtils.isEmpty(userinfo)) {
                    // The userinfos value is itself a JSON string parsed into a login response;
                    // only a response whose code is "0" is saved and answered.
                    LoginResponseInfo loginResponseInfo = JsonUtils.fromJson(userinfo, LoginResponseInfo.class);
                    if (loginResponseInfo != null) {
                        if ("0".equals(loginResponseInfo.getCode())) {
                            AppEvent appEvent = new AppEvent();
                            // Type 1 tags the event 12, type 2 tags it 16, anything else leaves
                            // the event type unset; the raw type is also passed on to
                            // saveAccountInfo.
                            int type = params.optInt("type");
                            switch (type) {
                                case 1:
                                    appEvent.setType(12);
                                    break;
                                case 2:
                                    appEvent.setType(16);
                                    break;
                                default:
                                    break;
                            }
                            new LoginResultHandler().saveAccountInfo(activity, loginResponseInfo, type, appEvent);
                            jsCallback.complete();
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 跳转到App某一页
     */
    @JavascriptInterface
    public void changeToAppPageAsync(JSONObject jsonObject, JsCallback jsCallback) {
        try {
            JSONObject params = jsonObject.getJSONObject("params");
            if (params != null) {
                // Types 1 to 5 open fixed app pages; any other value, including a missing type
                // read as 0, does nothing, and the page is never answered.
                int type = params.optInt("type");
                switch (type) {
                    case 1:
                        NativeH5Launcher.openSystemNotice(activity);
                        break;
                    case 2:
                        NativeH5Launcher.openLifeNotes(activity);
                        break;
                    case 3:
                        NativeH5Launcher.openGrowthData(activity);
                        break;
                    case 4:
                        NativeH5Launcher.openOneKeyLogin(activity);
                        break;
                    case 5:
                        NativeH5Launcher.openTaskPage(activity);
                        break;
                    default:
                        break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取大姨妈时期
     */
    @JavascriptInterface
    public void menstrualDataAsync(JSONObject jsonObject, JsCallback jsCallback) {
        PeriodHistoryLoader.loadCurrentPeriod(new PeriodHistoryLoader.HomeCallback() {
            @Override
            public void onPeriodLoaded(PeriodDayInfo periodDayInfo) {
                try {
                    // The loaded day is reduced to a state code and sent as a string; any
                    // exception is printed and then no reply goes out, while having no period data
                    // answers with an empty string.
                    int status = PeriodHistoryLoader.periodStateCode(periodDayInfo);
                    JSONObject output = new JSONObject();
                    output.put("status", String.valueOf(status));
                    jsCallback.complete(output);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNoPeriodData() {
                jsCallback.complete("");
            }
        });
    }

    /**
     * 获取金币账户信息
     */
    @JavascriptInterface
    public void accountGoldInfoAsync(JSONObject jsonObject, JsCallback jsCallback) {
        JSONObject toCommit = new JSONObject();
        try {
            // Both values are read from HomePeriodManager at call time and sent as strings.
            toCommit.put("money", String.valueOf(HomePeriodManager.getInstance().getRewardMoney()));
            toCommit.put("gold", String.valueOf(HomePeriodManager.getInstance().getRewardCount()));
            jsCallback.complete(toCommit);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void changeThemeAsync(JSONObject jsonObject, JsCallback jsCallback) {
        try {
            JSONObject params = jsonObject.getJSONObject("params");
            if (params != null) {
                // level defaults to "1" when absent; showAnimate is true only for the exact string
                // "1".
                String gear = params.optString("level", "1");
                boolean showAnimate = "1".equals(params.optString("showAnimate"));
                GameStepManager.getInstance().setStep(gear, showAnimate);
                jsCallback.complete();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private boolean isActivityGone() {
        // isDestroyed exists only from API 17, so older devices rely on isFinishing alone.
        return activity.isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed());
    }
}

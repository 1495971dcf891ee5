package com.selritro.busniess.nativeh5.bridge;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;

import com.base.business.common.util.Logger;
import com.base.business.share.ShareContent;
import com.base.business.share.ShareDispatcher;
import com.base.business.utils.wechat.WeChatHelper;
import com.base.lib.common.util.BitmapUtils;
import com.base.lib.common.utils.DateUtils;
import com.android.util.AppUtils;
import com.base.lib.common.utils.ThreadUtils;
import com.qsmm.taxingqiu.R;
import com.selritro.busniess.nativeh5.dsbridge.JsCallback;
import com.selritro.busniess.nativeh5.launcher.NativeH5Launcher;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shares a base64 image sent by a page. The image is decoded and written to external storage, then
 * shared to WeChat or the share page is opened. The page gets code 0 on success and 1 on failure.
 */
public class ShareImageHandler {
    private Activity activity;
    private JsCallback callback;
    private String shareImageName = "txq_share_pic.jpg";
    private String callbackName;
    private String content;
    private String activityId;
    private String source;
    private String picId;
    private int shareType;
    private int wxType;

    public ShareImageHandler(JSONObject args, Activity mActivity, JsCallback mCallback) {
        callback = mCallback;
        activity = mActivity;
        // If "params" is missing or not an object, the cast or get throws and content stays null.
        // share() then fails at buildBitmap and reports 1.
        try {
            callbackName = args.optString("callback");
            JSONObject params = (JSONObject) args.get("params");
            content = params.optString("content");
            activityId = params.optString("actid");
            source = params.optString("from");
            picId = params.optString("picId");
            // A missing or non-numeric type becomes -1, which isShareTypeAvailable rejects.
            shareType = DateUtils.parseInt(params.optString("type"), -1);
            wxType = params.optInt("wx_type");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void share() {
        if (!isShareTypeAvailable(shareType)) {
            sendResult(1);
            return;
        }

        Bitmap bitmap = buildBitmap();
        if (bitmap == null) {
            sendResult(1);
            Logger.show(R.string.hx);
            return;
        }

        // The file is written on a background thread. Both callbacks are posted to the main
        // thread, so shareToWeChat and sendResult run there.
        saveImageAsync(bitmap, activity, "txq_invite_code", shareImageName, new ShareCallback() {
            @Override
            public void onSuccess() {
                shareToWeChat(bitmap);
                // Success is reported once the file is written and the share has started, not when
                // the user finishes sharing.
                sendResult(0);
            }

            @Override
            public void onFailure() {
                sendResult(1);
                Logger.show(R.string.hx);
            }
        });
    }

    private void shareToWeChat(Bitmap bitmap) {
        // Type 0 shares the saved file to WeChat through a chooser. Type 1 only opens the share
        // page and does not use the saved image.
        if (shareType == 0) {
            ShareDispatcher dispatcher = new ShareDispatcher();
            ShareContent shareContent = buildImageFile(bitmap);
            shareContent.setUseChooser(true);
            dispatcher.share(activity, shareContent, "weChat");
        } else if (shareType == 1) {
            NativeH5Launcher.openSharePage(activity);
        }
    }

    private void sendResult(int code) {
        if (callback == null) return;

        JSONObject json = new JSONObject();
        try {
            json.put("code", code);
            callback.complete(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private File getShareFile() {
        // Must match the folder and file name that share() passes to saveImageAsync, since the
        // shared content points at this file.
        File dir = new File(Environment.getExternalStorageDirectory(), "txq_invite_code");
        return new File(dir, shareImageName);
    }

    private ShareContent buildImageFile(Bitmap bitmap) {
        File file = getShareFile();
        ShareContent content = new ShareContent();
        content.setImageFile(file);
        content.setBitmap(bitmap);
        content.setType(2);
        return content;
    }

    // Only types 0 and 1 are supported; both need WeChat installed and mounted external storage.
    private boolean isShareTypeAvailable(int type) {
        boolean available = false;

        if (type == 0 || type == 1) {
            boolean wxInstalled = WeChatHelper.getInstance(activity).isWeChatInstalled();
            if (wxInstalled) {
                available = true;
            } else {
                // The not-installed toast appears only for supported types.
                Logger.show(R.string.fu);
            }
        }

        // Storage is also checked for unsupported types, but the result is false for them anyway.
        boolean sdcardReady = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        return available && sdcardReady;
    }

    public Bitmap buildBitmap() {
        String base64 = stripBase64Prefix(content);
        return !TextUtils.isEmpty(base64) ? BitmapUtils.decodeBase64(base64) : null;
    }

    // Drops a data-URI header such as "data:image/png;base64," if present.
    private String stripBase64Prefix(String base64) {
        if (!TextUtils.isEmpty(base64) && base64.contains("base64,")) {
            // 7 is the length of "base64,". Everything up to the first occurrence is dropped.
            return base64.substring(base64.indexOf("base64,") + 7);
        }
        return base64;
    }

    private void saveImageAsync(final Bitmap bitmap, final Context context, final String folder, final String fileName, final ShareCallback callback) {
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                saveImage(bitmap, context, folder, fileName, callback);
            }
        });
    }

    // Writes the bitmap as JPEG and reports the outcome on the main thread.
    private void saveImage(Bitmap bitmap, Context context, String folder, String fileName, final ShareCallback callback) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Always JPEG at quality 100, whatever the source format, so any transparency is lost.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

        File dir = new File(Environment.getExternalStorageDirectory(), folder);
        if (!dir.exists()) {
            // mkdir creates only the last directory level and its result is ignored. A failure
            // shows up as an exception from FileOutputStream and ends in onFailure.
            dir.mkdir();
        }

        File file = new File(dir, fileName);
        FileOutputStream fos = null;

        try {
            fos = new FileOutputStream(file);
            fos.write(baos.toByteArray());
            if (callback != null) {
                AppUtils.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                AppUtils.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure();
                    }
                });
            }
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public interface ShareCallback {
        void onSuccess();
        void onFailure();
    }
}

/*
 * Builds a WeChat media message on a new thread, because it may decode files or fetch an image
 * URL, then posts to the main thread to send it with the app's WeChat id. share without a scene
 * sends to a chat; ShareDispatcher passes the scene the user chose.
 */
package com.base.business.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.base.business.app.account.wechat.WxConfig;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * 通过微信开放 SDK 分享图片(type 2)或网页(type 3). 缩略图在后台线程准备, 请求在主线程发出
 */
public class WeChatSdkShare {

    /**
     * Side in pixels of the square thumbnail.
     */
    private static final int THUMB_SIZE = 120;

    public void share(Context context, ShareContent content) {
        share(context, content, SendMessageToWX.Req.WXSceneSession);
    }

    void share(Context context, final ShareContent content, final int scene) {
        if (content == null) return;
        // The application context is kept so the thread does not hold on to an activity.
        final Context appContext = context.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final WXMediaMessage message = buildMessage(content);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        send(appContext, message, scene);
                    }
                });
            }
        }).start();
    }

    private WXMediaMessage buildMessage(ShareContent content) {
        WXMediaMessage message = new WXMediaMessage();
        Bitmap image;
        // For images an in-memory bitmap is used first and the file is decoded only when there is
        // no bitmap; with neither, the message has no media object or thumbnail.
        if (content.getType() == 2) {
            image = content.getBitmap();
            if (image == null && content.getImageFile() != null) {
                image = BitmapFactory.decodeFile(content.getImageFile().getAbsolutePath());
            }
            if (image != null) message.mediaObject = new WXImageObject(image);
        } else {
            message.mediaObject = new WXWebpageObject(content.getUrl());
            message.title = content.getTitle();
            message.description = content.getDescription();
            image = loadImage(content.getImageUrl());
        }
        if (image != null) {
            // The image is squeezed to a square whatever its shape, e.g. 600x300 becomes 120x120,
            // then stored as JPEG at quality 85.
            Bitmap thumb = Bitmap.createScaledBitmap(image, THUMB_SIZE, THUMB_SIZE, true);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            thumb.compress(Bitmap.CompressFormat.JPEG, 85, out);
            message.thumbData = out.toByteArray();
        }
        return message;
    }

    /**
     * Returns null for an empty URL or on any failure to open or decode; the stream is closed
     * either way.
     */
    private Bitmap loadImage(String imageUrl) {
        if (TextUtils.isEmpty(imageUrl)) return null;
        try (InputStream in = new URL(imageUrl).openStream()) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private void send(Context context, WXMediaMessage message, int scene) {
        // An API object is created and registered with the app id on every send.
        IWXAPI api = WXAPIFactory.createWXAPI(context, WxConfig.wxAppId, true);
        api.registerApp(WxConfig.wxAppId);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds keeps transactions distinct between shares.
        req.transaction = "share" + System.currentTimeMillis();
        req.message = message;
        req.scene = scene;
        api.sendReq(req);
    }
}

/*
 * Routes a share request to WeChat, either straight to a chat or after a two-item list for
 * choosing chat or timeline.
 */
package com.base.business.share;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.qsmm.taxingqiu.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

/**
 * 按平台分发分享. "weChat" 走微信 SDK; useChooser 时先让用户选择好友或朋友圈
 */
public class ShareDispatcher {

    public void share(final Activity activity, final ShareContent content, String platform) {
        // Any other platform is ignored.
        if (!"weChat".equals(platform)) return;
        final WeChatSdkShare weChatShare = new WeChatSdkShare();
        // Without the chooser it goes to the chat scene; null content stops inside WeChatSdkShare
        // with nothing sent.
        if (content == null || !content.isUseChooser()) {
            weChatShare.share(activity, content);
            return;
        }
        String[] targets = {activity.getString(R.string.base_share_wechat_friend), activity.getString(R.string.base_share_wechat_timeline)};
        new AlertDialog.Builder(activity).setItems(targets, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Item 0 is a friend chat and item 1 the timeline, matching the order of targets.
                weChatShare.share(activity, content, which == 0
                        ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline);
            }
        }).show();
    }
}

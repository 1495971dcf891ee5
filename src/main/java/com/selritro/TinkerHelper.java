/*
 * Configures TinkerPatch and starts patch fetching. init registers the patch conditions (channel,
 * flavor, release time and the device model without spaces), the fetch intervals, the channel
 * rules, and result and rollback callbacks that only log. Then, in the main process only, it
 * requests a patch at once. It also posts a task on the main handler that switches to interval
 * polling 600,000 ms later.
 */
package com.selritro;

import android.content.Context;
import android.util.Log;

import com.base.business.app.device.ChannelInfo;
import com.base.business.app.device.ExtendedDeviceInfo;
import com.base.business.utils.ProcessUtils;
import com.android.util.AppUtils;
import com.tencent.tinker.entry.ApplicationLike;
import com.tencent.tinker.lib.service.PatchResult;
import com.tinkerpatch.sdk.TinkerPatch;
import com.tinkerpatch.sdk.server.callback.ConfigRequestCallback;
import com.tinkerpatch.sdk.server.callback.RollbackCallBack;
import com.tinkerpatch.sdk.tinker.callback.ResultCallBack;

import java.util.HashMap;

public class TinkerHelper {

  public static void init(ApplicationLike applicationLike, Context context) {
    // If either argument is null, init does nothing: no patch configuration is made and no fetch
    // runs.
    if (applicationLike == null || context == null)
      return;

    String channel = ChannelInfo.getChannel(context);
    TinkerPatch.init(applicationLike).reflectPatchLibrary() //
        .setPatchCondition("APK_CHANNEL", channel) //
        .setPatchCondition("FLAVOR", "taXingQiu") //
        .setPatchCondition("RELEASE_TIME", "2020-07-27-1125") //
        .setPatchCondition("PHONE_MODEL", removeSpaces(ExtendedDeviceInfo.getDeviceModel())) //
        .setFetchPatchIntervalByHours(3) //
        .fetchDynamicConfig(new ConfigRequestCallback() {

          @Override
          public void onSuccess(HashMap<String, String> map) {

          }

          @Override
          public void onFail(Exception e) {

          }
        }, false) //
        .setFetchDynamicConfigIntervalByHours(-1) //
        .setAppChannel(channel) //
        .addIgnoreAppChannel("googleplay") //
        .setPatchRestartOnSrceenOff(false) //
        .setPatchResultCallback(new ResultCallBack() {
          @Override
          public void onPatchResult(PatchResult patchResult) {
            Log.i("TinkerHelper", "onPatchResult callback here");
          }
        }) //
        .setPatchRollbackDelayOnScreenOff(false) //
        .setKillSelfOnScreenOffAfterRollback(true) //
        .setPatchRollBackCallback(new RollbackCallBack() {
          @Override
          public void onPatchRollback() {
            Log.i("TinkerHelper", "onPatchRollback callback here");
          }
        });

    if (ProcessUtils.isMainProcess(context)) {
      // The immediate fetch and the delayed polling start only in the main process. Other
      // processes still receive the configuration above.
      TinkerPatch.with().fetchPatchUpdate(true);
      // 10 分钟后开始轮询下载补丁
      Runnable runnable = new Runnable() {

        @Override
        public void run() {
          TinkerPatch.with().fetchPatchUpdateAndPollWithInterval();
        }
      };
      AppUtils.getMainHandler().postDelayed(runnable, 10 * 60 * 1000);
    }
  }

  /**
   * 去除空格
   */
  private static String removeSpaces(String string) {
    // Returns null for null input, and "" for input that is empty or only whitespace. Otherwise it
    // drops only ' ' characters, so "AB 12 C" becomes "AB12C", while a tab inside a non-blank
    // string is kept.
    String result = "";

    if (string == null)
      result = null;
    else if (!"".equals(string.trim())) {
      for (int i = 0; i < string.length(); i++)
        if (string.charAt(i) != ' ')
          result += string.charAt(i);
    }

    return result;
  }

}

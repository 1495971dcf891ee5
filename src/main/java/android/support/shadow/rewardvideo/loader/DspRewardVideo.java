/*
 * Fetches one video ad from the ad server by posting the source, position and page type. It keeps
 * the answer's fields on this object and hands back a result whose show builds a full-screen
 * dialog around a VideoView. The countdown and the close tap share secondsLeft: the tick lowers it
 * every second, and the tap decides the reward from it. load must have succeeded before show,
 * because play reads the video and duration that onSuccess fills in.
 */
package android.support.shadow.rewardvideo.loader;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.net.Uri;
import android.support.shadow.AppHelper;
import android.support.shadow.model.AdConfig;
import android.support.shadow.rewardvideo.listener.RewardLoadListener;
import android.support.shadow.rewardvideo.result.RewardResult;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.base.business.network.Callback;
import com.base.business.network.HttpRequest;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Reward video of the DSP ad server ({"code":0,"data":{"topic","video","duration"}}). It plays
 * full screen under a countdown of its duration; the reward counts when the countdown ran out
 * before the player closed it.
 */
public class DspRewardVideo {

    private final AdConfig config;
    public String topic;
    public String video;
    public int duration;
    /**
     * Seconds still to watch. It is reset to duration at each play, so a second show on the same
     * object starts a fresh countdown.
     */
    private int secondsLeft;

    public DspRewardVideo(AdConfig config) {
        this.config = config;
    }

    public void load(final RewardLoadListener<DspRewardVideo> listener) {
        Map<String, String> params = new HashMap<>();
        params.put("source", String.valueOf(config.source));
        params.put("posid", String.valueOf(config.posId));
        params.put("pagetype", String.valueOf(config.pageType));
        HttpRequest.post(AppHelper.getAdServerUrl() + "/dsp/rewardvideo", params, new Callback() {
            @Override
            public void onSuccess(String result) {
                JSONObject data = null;
                try {
                    JSONObject json = new JSONObject(result);
                    // Any code other than 0, or a missing code (which defaults to -1), leaves data
                    // null and ends as an error below.
                    data = json.optInt("code", -1) == 0 ? json.optJSONObject("data") : null;
                } catch (Exception e) {
                    AppHelper.logError("DspRewardVideo", "bad answer", e);
                }
                // A parse failure also leaves data null. An empty video address counts as no
                // video, so onLoaded is only reached when there is something to play.
                if (data == null || data.optString("video").isEmpty()) {
                    listener.onError("no video");
                    return;
                }
                topic = data.optString("topic");
                video = data.optString("video");
                // A missing duration falls back to 15 seconds. A duration of 0 or less makes the
                // reward count from the first tap.
                duration = data.optInt("duration", 15);
                listener.onLoaded(new RewardResult<DspRewardVideo>(DspRewardVideo.this) {
                    @Override
                    public void show(Activity activity) {
                        play(activity, listener);
                    }
                });
            }

            @Override
            public void onFailure(String msg) {
                listener.onError(msg);
            }
        });
    }

    private void play(Activity activity, final RewardLoadListener<DspRewardVideo> listener) {
        // The full-screen dialog is not cancelable, so back does not close it. The countdown label
        // is the only way out and the only place onComplete is called.
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        FrameLayout root = new FrameLayout(activity);
        VideoView videoView = new VideoView(activity);
        root.addView(videoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        final TextView countView = new TextView(activity);
        countView.setTextColor(Color.WHITE);
        countView.setPadding(24, 24, 24, 24);
        root.addView(countView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
        dialog.setContentView(root);
        dialog.setCancelable(false);
        secondsLeft = duration;
        countView.setText(secondsLeft + "s  ×");
        // Ticks once a second. For duration 15 the label reads 15s, then 14s down to 1s; after the
        // fifteenth tick it shows the done label and stops rescheduling.
        countView.postDelayed(new Runnable() {
            @Override
            public void run() {
                secondsLeft--;
                countView.setText(secondsLeft > 0 ? secondsLeft + "s  ×" : "奖励已获得  ×");
                if (secondsLeft > 0) {
                    countView.postDelayed(this, 1000);
                }
            }
        }, 1000);
        countView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Rewarded only once the countdown reached zero. A tap with 3 seconds left
                // dismisses the dialog and reports false.
                listener.onComplete(secondsLeft <= 0);
            }
        });
        // The address is parsed as a URI, and playback starts before the dialog shows.
        videoView.setVideoURI(Uri.parse(video));
        videoView.start();
        dialog.show();
    }
}

/*
 * Full-screen pop-up that shows a new-user reward in two stages. The cover image shows first.
 * Tapping it asks PopupManager to claim the reward, and when the content text comes back, the
 * loading layout is hidden, the content layout is shown with that text, and the optional script
 * callback is completed. show() starts an endless spinner, tapping the content or the close button
 * dismisses the dialog, and each stage reports its own event.
 */
package com.selritro.common.view.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.business.analytics.report.EventReporter;
import com.base.lib.common.image.DraweeImageLoader;
import com.base.lib.common.utils.ClickGuard;
import com.facebook.drawee.view.SimpleDraweeView;
import com.qsmm.taxingqiu.R;
import com.selritro.busniess.main.startup.PopupManager;
import com.selritro.busniess.nativeh5.dsbridge.JsCallback;

public class NewcomerDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private SimpleDraweeView coverImage;
    private RelativeLayout contentLayout;
    private RelativeLayout loadingLayout;
    private ImageView closeButton;
    private TextView contentText;
    private View loadingSpinner;
    private JsCallback readyCallback;

    public NewcomerDialog(Context context, int themeResId) {
        super(context, themeResId);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        View view = LayoutInflater.from(this.context).inflate(R.layout.bn, null);
        setContentView(view);
        coverImage = view.findViewById(R.id.fm);

        DraweeImageLoader.displayResource(context, coverImage, R.drawable.jq);

        contentLayout = view.findViewById(R.id.jn);
        loadingLayout = view.findViewById(R.id.k7);
        contentText = view.findViewById(R.id.nh);
        // Dialog.findViewById searches the window, which works only after setContentView above.
        loadingSpinner = findViewById(R.id.ac);
        closeButton = findViewById(R.id.ek);

        coverImage.setOnClickListener(this);
        contentLayout.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        setFullScreenWindow();
    }

    private void setFullScreenWindow() {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
    }

    @Override
    public void show() {
        super.show();
        // The spinner starts after the window is shown, and every show() starts a fresh rotation.
        startSpinner();
    }

    public void setReadyCallback(JsCallback callback) {
        // This callback is optional. It is completed once per successful content fetch, after the
        // text is shown.
        this.readyCallback = callback;
    }

    @Override
    public void onClick(View v) {
        // Taps that ClickGuard rejects are dropped before any branch runs.
        if (!ClickGuard.canClick())
            return;
        switch (v.getId()) {
            case R.id.fm:
                // Each accepted tap sends a new claim. The click report below is sent at once,
                // while the show report waits for the content.
                PopupManager.getInstance().claimNewUserReward(new OnContentFetchedListener() {
                    @Override
                    public void onContentFetched(String content) {
                        // Swaps the loading layout for the content layout, then fills in the text.
                        loadingLayout.setVisibility(View.GONE);
                        contentLayout.setVisibility(View.VISIBLE);
                        contentText.setText(content);
                        if (readyCallback != null) {
                            readyCallback.complete();
                        }
                        EventReporter.report("1010013", "page", "newcomer", "", "", "show");
                    }
                });
                EventReporter.report("1010012", "page", "newcomer", "", "", "click");
                break;
            case R.id.ek:
                dismiss();
                break;
            case R.id.jn:
                dismiss();
                EventReporter.report("1010013", "page", "newcomer", "", "", "click");
                break;
        }
    }

    private void startSpinner() {
        // Rotates about the spinner's own center, at 0.5 of its width and height.
        RotateAnimation animation = new RotateAnimation(0f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // Makes one full turn every 7 seconds at constant speed, repeated without end.
        animation.setDuration(7000);
        animation.setInterpolator(new LinearInterpolator());
        animation.setRepeatCount(Animation.INFINITE);
        loadingSpinner.startAnimation(animation);
    }

    public interface OnContentFetchedListener {
        void onContentFetched(String content);
    }
}

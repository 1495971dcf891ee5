// Stand-in for the Shumei captcha view (obfuscated name f, the SmCaptchaWebView role), which no
// registry here serves; the helper classes next to it in src/main/java are the app's. Instead of a
// web page it is a plain box: once set up it is ready, and a tap passes the captcha and reports a
// pass token. It makes no network call and needs none of its options.
package com.ishumei.sdk.captcha;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.UUID;

public class f extends FrameLayout {

    private final TextView label;
    private a listener;

    public f(Context context) {
        super(context);
        setBackgroundColor(Color.parseColor("#EEEEEE"));
        label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        label.setTextColor(Color.parseColor("#333333"));
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    label.setText("验证通过");
                    listener.a(UUID.randomUUID().toString().replace("-", ""), true);
                }
            }
        });
    }

    /** Init: shows the captcha and reports it ready. */
    public void a(b option, a listener) {
        this.listener = listener;
        a();
    }

    /** Reload. */
    public void a() {
        label.setText("点击完成验证");
        if (listener != null) {
            listener.a();
        }
    }

    /** Captcha results. */
    public interface a {

        /** Verification result, with the pass token. */
        void a(CharSequence token, boolean success);

        /** Ready. */
        void a();

        /** Error. */
        void a(int code);
    }

    /** Captcha options. */
    public static class b {

        /** Device id. */
        public void a(String deviceId) {
        }

        /** Organization. */
        public void b(String organization) {
        }

        /** App id. */
        public void c(String appId) {
        }
    }
}

/*
 * A non-cancelable consent dialog, 300 dp wide, whose title is formatted with the app name. Two
 * link views open the service agreement and privacy policy pages through NativeH5Launcher while
 * the dialog stays open. The agree and disagree buttons go to the listener, which decides whether
 * the dialog closes.
 */
package com.selritro.busniess.main.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.base.business.UrlConstants;
import com.base.business.utils.DensityUtils;
import com.base.lib.common.utils.ClickGuard;
import com.qsmm.taxingqiu.R;
import com.selritro.busniess.nativeh5.launcher.NativeH5Launcher;

public class PrivacyPolicyDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private TextView titleView;
    private TextView privacyLinkView;
    private TextView userAgreementView;
    private TextView disagreeButton;
    private TextView agreeButton;
    private OnPolicyClickListener listener;

    public PrivacyPolicyDialog(Context context, int style) {
        super(context, style);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        setContentView(LayoutInflater.from(this.context).inflate(R.layout.bb, null));

        titleView = findViewById(R.id.ns);
        userAgreementView = findViewById(R.id.o4);
        privacyLinkView = findViewById(R.id.nu);
        disagreeButton = findViewById(R.id.n5);
        agreeButton = findViewById(R.id.mp);

        // The title string is a format pattern whose placeholder is filled with the app name.
        String title = String.format(this.context.getString(R.string.ay),
                this.context.getString(com.qq.e.R.string.app_name));
        titleView.setText(title);

        privacyLinkView.setOnClickListener(this);
        userAgreementView.setOnClickListener(this);
        disagreeButton.setOnClickListener(this);
        agreeButton.setOnClickListener(this);

        configureWindow();
        // With cancelling off, only the listener's dismiss() can close the dialog, so a decision
        // must go through one of the two buttons.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    private void configureWindow() {
        Window window = this.getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = DensityUtils.dp2px(300);
        window.setAttributes(params);
    }

    @Override
    public void onClick(View view) {
        // Clicks refused by ClickGuard.canClick are ignored for all four views, including the
        // links.
        if (!ClickGuard.canClick()) {
            return;
        }
        int viewId = view.getId();
        // The links work without a listener, but agree and disagree do nothing until
        // setOnPolicyClickListener is called.
        if (viewId == R.id.mp) {
            if (listener != null) {
                listener.onAgree();
            }
        } else if (viewId == R.id.o4) {
            NativeH5Launcher.openUrl(context, UrlConstants.SERVICE_AGREEMENT_URL);
        } else if (viewId == R.id.nu) {
            NativeH5Launcher.openUrl(context, UrlConstants.PRIVACY_POLICY_URL);
        } else if (viewId == R.id.n5 && listener != null) {
            listener.onDisagree();
        }
    }

    public void setOnPolicyClickListener(OnPolicyClickListener listener) {
        this.listener = listener;
    }

    /**
     * Neither callback is preceded by a dismiss here, so each implementation chooses whether the
     * dialog closes.
     */
    public interface OnPolicyClickListener {
        void onAgree();

        void onDisagree();
    }
}

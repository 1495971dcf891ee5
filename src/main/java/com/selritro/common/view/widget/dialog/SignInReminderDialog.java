/*
 * Fixed-size, centered prompt that asks the user to turn on sign-in reminders, with one
 * highlighted word in its message. Back presses and outside taps do not close it. The enable and
 * close buttons pass the choice to an OnReminderActionListener and then dismiss. After the content
 * view is set, views are bound, listeners attached and the window sized, in that order.
 */
package com.selritro.common.view.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.business.utils.DensityUtils;
import com.base.lib.common.utils.ClickGuard;
import com.qsmm.taxingqiu.R;

public class SignInReminderDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private ImageView closeButton;
    private TextView enableButton;
    private TextView messageText;
    private OnReminderActionListener listener;

    public SignInReminderDialog(Context context, int themeResId) {
        super(context, themeResId);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        View view = LayoutInflater.from(this.context).inflate(R.layout.bq, null);
        setContentView(view);
        bindViews();
        setupClickListeners();
        setupWindow();
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    private void bindViews() {
        // These views are looked up through the dialog, which needs setContentView to have run
        // first.
        closeButton = findViewById(R.id.da);
        enableButton = findViewById(R.id.mw);
        messageText = findViewById(R.id.oa);

        String highlightColor = context.getString(R.string.cp);
        // The color string from resources is placed inside a font tag, so it must be a value HTML
        // accepts, such as a hex color. Html.fromHtml turns the markup into styled text.
        String htmlText = "开启<font color=\"" + highlightColor + "\">签到</font>提醒";
        messageText.setText(Html.fromHtml(htmlText));
    }

    private void setupClickListeners() {
        closeButton.setOnClickListener(this);
        enableButton.setOnClickListener(this);
    }

    private void setupWindow() {
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams params = window.getAttributes();
        // 300 by 350 dp, converted to pixels for this device.
        params.width = DensityUtils.dp2px(300);
        params.height = DensityUtils.dp2px(350);
        window.setAttributes(params);
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat taps that ClickGuard rejects do nothing.
        if (!ClickGuard.canClick()) {
            return;
        }

        switch (v.getId()) {
            case R.id.mw:
                if (listener != null) {
                    // The callback runs while the dialog is still showing, and dismissal follows.
                    listener.onEnable();
                    dismiss();
                }
                break;
            case R.id.da:
                if (listener != null) {
                    listener.onClose();
                    dismiss();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void show() {
        super.show();
    }

    public void setListener(OnReminderActionListener listener) {
        this.listener = listener;
    }

    public interface OnReminderActionListener {

        void onEnable();

        void onClose();
    }
}

/*
 * A non-cancelable dialog, 315 dp wide and centered, that explains missing permissions and has one
 * confirm button. Its message is one of two strings, chosen by VerifyCodeSwitch when the dialog is
 * built. Clicks pass ClickGuard and then go to the listener. The dialog never dismisses itself, so
 * the listener must do that.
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

import com.base.business.utils.DensityUtils;
import com.base.lib.common.utils.ClickGuard;
import com.qsmm.taxingqiu.R;
import com.selritro.busniess.polling.verify.VerifyCodeSwitch;

public class PermissionDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private TextView confirmButton;
    private OnConfirmListener listener;

    public PermissionDialog(Context context, int style) {
        super(context, style);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        setContentView(LayoutInflater.from(this.context).inflate(R.layout.bp, null));

        confirmButton = findViewById(R.id.mw);
        TextView messageView = findViewById(R.id.cg);
        // The text is fixed at construction, so a later change to VerifyCodeSwitch does not affect
        // a dialog already built.
        if (VerifyCodeSwitch.isEnabled()) {
            messageView.setText(this.context.getString(R.string.d8));
        } else {
            messageView.setText(this.context.getString(R.string.d7));
        }

        confirmButton.setOnClickListener(this);

        configureWindow();
        // Back presses and outside taps do not close it, so closing needs a dismiss() call, such
        // as the one in the confirm listener.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    private void configureWindow() {
        Window window = this.getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = DensityUtils.dp2px(315);
        window.setAttributes(params);
    }

    @Override
    public void onClick(View view) {
        // Clicks refused by ClickGuard.canClick are dropped before reaching the listener.
        if (!ClickGuard.canClick()) {
            return;
        }
        int viewId = view.getId();
        // With no listener set, the confirm button does nothing and the dialog stays open.
        if (viewId == R.id.mw && listener != null) {
            listener.onConfirm();
        }
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        this.listener = listener;
    }

    public interface OnConfirmListener {
        void onConfirm();
    }
}

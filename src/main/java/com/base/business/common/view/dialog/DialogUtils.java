/*
 * Three factories build the same two-button CommonDialog and differ only in the listener interface
 * they call back. Each one puts a single click handler on both buttons. That handler first
 * dismisses the dialog and then, if a listener was given, reports the tag through the callback
 * that matches the clicked button's id. Callers must call show() on the returned dialog
 * themselves.
 */
package com.base.business.common.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.qsmm.taxingqiu.R;

/**
 * 双按钮提示框: 左边"取消", 右边"确定"; 点任一按钮先关闭, 再把 tag 交给监听
 */
public class DialogUtils {

    /**
     * The left button reports onPositive and the right one onNegative.
     */
    public static Dialog showConfirmDialog(Activity activity, String msg, final String tag, final ButtonListener listener) {
        // The message goes straight into the layout; the title keeps whatever the layout holds
        // until setTitleText is called.
        final CommonDialog dialog = new CommonDialog(activity, msg);
        dialog.setButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first means the dialog closes even with a null listener.
                dialog.dismiss();
                if (listener == null) return;
                if (v.getId() == R.id.base_dialog_left) listener.onPositive(tag);
                else listener.onNegative(tag);
            }
        });
        return dialog;
    }

    /**
     * Returns the CommonDialog type so callers can still set the title, message or right button
     * text.
     */
    public static CommonDialog build(Context context, String msg, final String tag, final OnButtonClickListener listener) {
        final CommonDialog dialog = new CommonDialog(context, msg);
        dialog.setButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener == null) return;
                // Left is cancel and any other id, which is the right button, is confirm.
                if (v.getId() == R.id.base_dialog_left) listener.onCancel(tag);
                else listener.onConfirm(tag);
            }
        });
        return dialog;
    }

    public static Dialog createAlertDialog(Activity activity, String msg, final String tag, final OnDialogClickListener listener) {
        final CommonDialog dialog = new CommonDialog(activity, msg);
        dialog.setButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener == null) return;
                if (v.getId() == R.id.base_dialog_left) listener.onLeftClick(tag);
                else listener.onRightClick(tag);
            }
        });
        return dialog;
    }

    public interface ButtonListener {
        void onPositive(String tag);

        void onNegative(String tag);
    }

    public interface OnButtonClickListener {
        void onCancel(String tag);

        void onConfirm(String tag);
    }

    public interface OnDialogClickListener {
        void onLeftClick(String tag);

        void onRightClick(String tag);
    }

    /**
     * 标题(为空时隐藏)、内容和左右两个按钮
     */
    public static class CommonDialog extends Dialog {
        private TextView titleView;
        private TextView leftButton;
        private TextView rightButton;

        public CommonDialog(Context context, String msg) {
            // The content view has to be set before the findViewById calls below, which would
            // otherwise find nothing.
            super(context, R.style.base_dialog);
            setContentView(R.layout.base_dialog_confirm);
            titleView = findViewById(R.id.base_dialog_title);
            leftButton = findViewById(R.id.base_dialog_left);
            rightButton = findViewById(R.id.base_dialog_right);
            ((TextView) findViewById(R.id.base_dialog_message)).setText(msg);
        }

        public void setTitleText(String title) {
            titleView.setText(title);
            // Both null and the empty string hide the title, e.g. setTitleText("") leaves only the
            // message and the buttons.
            titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        }

        public void setMessageText(String msg) {
            ((TextView) findViewById(R.id.base_dialog_message)).setText(msg);
        }

        /**
         * Only the right button text can be changed; the left button keeps the layout's text.
         */
        public void setRightText(String text) {
            rightButton.setText(text);
        }

        /**
         * One listener serves both buttons, so it must tell them apart by view id.
         */
        public void setButtonListener(View.OnClickListener listener) {
            leftButton.setOnClickListener(listener);
            rightButton.setOnClickListener(listener);
        }
    }
}

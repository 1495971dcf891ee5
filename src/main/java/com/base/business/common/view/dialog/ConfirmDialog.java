/*
 * Wraps a CommonDialog in a chained builder: builder() creates the dialog, the setters change it
 * and show() displays it. Clicks only forward to the listener, so the caller keeps the dialog open
 * or closes it with dismiss().
 */
package com.base.business.common.view.dialog;

import android.content.Context;
import android.view.View;

import com.qsmm.taxingqiu.R;

/**
 * 带标题的确认框. 按钮只回调监听, 由调用方关闭
 */
public class ConfirmDialog {

    private Context context;
    private DialogUtils.CommonDialog dialog;
    private OnDialogClickListener listener;

    public ConfirmDialog(Context context) {
        this.context = context;
    }

    /**
     * Must run before any setter, show or dismiss, since they all use the dialog made here.
     */
    public ConfirmDialog builder() {
        dialog = new DialogUtils.CommonDialog(context, null);
        dialog.setButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener a click does nothing and the dialog stays open.
                if (listener == null) return;
                // Any view other than the left button counts as confirm.
                if (v.getId() == R.id.base_dialog_left) listener.onCancel();
                else listener.onConfirm();
            }
        });
        return this;
    }

    public ConfirmDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public ConfirmDialog setTitle(String title) {
        dialog.setTitleText(title);
        return this;
    }

    public ConfirmDialog setMessage(String msg) {
        dialog.setMessageText(msg);
        return this;
    }

    public ConfirmDialog setConfirmText(String text) {
        dialog.setRightText(text);
        return this;
    }

    public ConfirmDialog setOnDialogClickListener(OnDialogClickListener listener) {
        this.listener = listener;
        return this;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public interface OnDialogClickListener {
        void onCancel();

        void onConfirm();
    }
}

/*
 * A Dialog showing the loading layout in its own style; a touch outside does not close it, but
 * back still cancels it.
 */
package com.base.business.common.view.dialog;

import android.app.Dialog;
import android.content.Context;

import com.qsmm.taxingqiu.R;

/**
 * 加载中提示框
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context, R.style.base_loading_dialog);
        setContentView(R.layout.base_dialog_loading);
        setCanceledOnTouchOutside(false);
    }
}

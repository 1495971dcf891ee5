/*
 * Shows a dialog pinned to the bottom of the screen at full width, holding a single share button.
 * Tapping the button closes the dialog and passes the stored ShareContent, with the construction
 * context, to a new WeChatSdkShare. The constructor sets the layout before binding the click
 * listener, because the button is looked up from that layout. setListener returns the dialog so it
 * can be chained before show().
 */
package com.selritro.busniess.news.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.base.business.share.ShareContent;
import com.base.business.share.WeChatSdkShare;
import com.qsmm.taxingqiu.R;

public class ShareDialog extends Dialog implements View.OnClickListener{

    private Context context;
    private ImageView shareButton;

    /**
     * Set through setListener and passed as is to the share call; it stays null if setListener was
     * never called.
     */
    private ShareContent shareListener;

    public ShareDialog(Context context) {
        super(context, R.style.h6);
        this.context = context;
        initViews();
        bindListeners();
        configWindow();
    }

    public ShareDialog setListener(ShareContent listener) {
        this.shareListener = listener;
        return this;
    }

    private void initViews() {
        setContentView(R.layout.bc);
        shareButton = (ImageView) findViewById(R.id.sharebtn);
    }

    private void configWindow() {
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.BOTTOM | Gravity.FILL_HORIZONTAL;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
    }

    private void bindListeners() {
        shareButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.sharebtn) {
            // The dialog is dismissed before sharing starts.
            dismiss();
            new WeChatSdkShare().share(context, shareListener);
        }
    }
}

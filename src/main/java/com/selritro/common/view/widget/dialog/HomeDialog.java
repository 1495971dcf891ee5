/*
 * Builds a non-cancelable pop-up that shows one remote image linking to a page. HomeDialogBuilder
 * collects a HomeDialogInfo and an optional dismiss listener. create() inflates the layout, sizes
 * the image to the screen, loads it and wires the clicks. setInfo must come before create(), which
 * reads the URL and image from it. Tapping the image closes the dialog and, if a URL is set, opens
 * it and reports the click. The close button closes it and reports the close.
 */
package com.selritro.common.view.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.base.business.analytics.report.EventReporter;
import com.base.lib.common.image.DraweeImageLoader;
import com.base.lib.common.image.ImageLoader;
import com.base.lib.common.utils.ViewUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.qsmm.taxingqiu.R;
import com.selritro.busniess.nativeh5.launcher.NativeH5Launcher;
import com.selritro.common.bean.HomeDialogInfo;

public class HomeDialog extends Dialog {
    public HomeDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class HomeDialogBuilder implements View.OnClickListener {
        private Context context;
        private HomeDialog dialog;
        private int style;
        private HomeDialogInfo info;
        private SimpleDraweeView imageView;
        private ImageView closeButton;
        private String url;
        private String imageUrl;
        private DialogInterface.OnDismissListener dismissListener;

        public HomeDialogBuilder(Context context, int style) {
            this.context = context;
            this.style = style;
        }

        public HomeDialogBuilder setInfo(HomeDialogInfo info) {
            this.info = info;
            return this;
        }

        public HomeDialogBuilder setDismissListener(DialogInterface.OnDismissListener listener) {
            this.dismissListener = listener;
            return this;
        }

        public HomeDialog create() {

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Each create() makes a new dialog and overwrites the stored one, so dismissDialog
            // acts on the latest.
            dialog = new HomeDialog(context, R.style.h6);
            View layout = inflater.inflate(R.layout.bj, null);
            dialog.setContentView(layout);
            imageView = layout.findViewById(R.id.dn);
            closeButton = layout.findViewById(R.id.el);

            float ratio = 0.8f;
            int maxW = (int) (ViewUtils.getScreenWidth(context) * ratio);
            // Width is 80% of the screen, and height keeps a 600:760 shape. Multiplying before
            // dividing keeps integer precision. For example, a 1080-wide screen gives 864 wide and
            // 864 * 760 / 600 = 1094 high.
            int maxH = maxW * 760 / 600;
            // The cast requires the image's parent in the layout to be a LinearLayout.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
            layoutParams.width = maxW;
            layoutParams.height = maxH;
            imageView.setLayoutParams(layoutParams);

            this.url = info.getUrl();
            this.imageUrl = info.getImg();

            // binding events
            loadImage(imageUrl);
            imageView.setOnClickListener(this);
            closeButton.setOnClickListener(this);
            // dismissListener is read when the dialog closes, so setting it after create() still
            // takes effect.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (dismissListener != null) {
                        dismissListener.onDismiss(dialog);
                    }
                }
            });
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            return dialog;
        }

        /**
         * 设置图片
         *
         * @param imageUrl 网络图片
         */
        private void loadImage(String imageUrl) {
            // Addresses that DraweeImageLoader accepts go to it, and everything else falls back to
            // ImageLoader.
            if (DraweeImageLoader.canHandle(imageUrl)) {
                DraweeImageLoader.display(imageUrl, imageView);
            } else {
                ImageLoader.load(context, imageView, imageUrl);
            }
        }

        private void dismissDialog() {
            // The call is skipped when nothing was created or the dialog is already closed, so a
            // second tap does nothing.
            if (null != dialog && dialog.isShowing()) {
                dialog.dismiss();
            }
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.dn:
                    dismissDialog();
                    // The dialog is closed before this check, so an empty URL just closes it and
                    // reports nothing.
                    if (TextUtils.isEmpty(url)) {
                        return;
                    }
                    NativeH5Launcher.openUrl(context, url);
                    EventReporter.report("1010014", "entry", "homepop", "null", url, "click");
                    break;
                case R.id.el:
                    dismissDialog();
                    // url may be null or empty here, and it is passed on as is.
                    EventReporter.report("1010014", "entry", "homepop", "null", url, "close");
                    break;
                default:
                    break;
            }
        }
    }
}

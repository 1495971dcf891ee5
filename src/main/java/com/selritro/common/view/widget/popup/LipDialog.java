/*
 * Popup variant whose message, icon, action button visibility and event ad code are chosen in
 * bindInfo from the position key and state. The page name is fixed as "lip". The entry code is not
 * overridden, so entry and fixed ad events are skipped. The native ad container is placed at the
 * bottom-right.
 */
package com.selritro.common.view.widget.popup;

import android.app.Dialog;
import android.content.Context;
import android.support.shadow.utils.RandomUtils;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.qsmm.taxingqiu.R;

public class LipDialog extends BaseAdDialog {

    /**
     * Assigned only in bindInfo. It stays null for unmatched keys or states, and getAdCode then
     * returns an empty string.
     */
    private String adCode;

    public LipDialog(Context context) {
        super(context);
    }

    @Override
    protected FrameLayout.LayoutParams createLayoutParams() {
        // A 46×14 dp box in the bottom-right corner, 12 dp from the right and bottom edges.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(RandomUtils.dp2px(46),
                RandomUtils.dp2px(14));
        params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        params.rightMargin = RandomUtils.dp2px(12);
        params.bottomMargin = RandomUtils.dp2px(12);
        return params;
    }

    @Override
    protected void bindInfo(Dialog dialog, PopupInfo info) {
        if (info == null)
            return;
        // Message and icon are also set only inside this check, so a layout without the action
        // button gets neither.
        if (actionButton != null) {
            // The defaults are used when no key/state pair matches: the ic drawable, the diamond
            // message and a hidden button. For example, "poplipjb" with state 2 and amount "50"
            // uses drawable ib, keeps the button hidden and sets adCode "1080004".
            int drawable = R.drawable.ic;
            String fmt = "恭喜获得<font color=\"#FE668C\">%s</font>钻石";
            actionButton.setVisibility(View.GONE);
            if ("poplipffq".equals(info.positionKey)) {
                if (1 == info.state) {
                    fmt = "开启神奇宝箱！获得<font color=\"#FE668C\">%s</font>魅力值";
                    drawable = R.drawable.ia;
                    actionButton.setVisibility(View.VISIBLE);
                    adCode = "1080006";
                } else if (2 == info.state) {
                    fmt = "魅力值不足<br/>是否看视频获取<font color=\"#FE668C\">%s</font>魅力值?";
                    drawable = R.drawable.id;
                    actionButton.setVisibility(View.VISIBLE);
                    adCode = "1080005";
                } else if (3 == info.state) {
                    fmt = "恭喜获得<font color=\"#FE668C\">%s</font>魅力值";
                    adCode = "1080007";
                }
            } else if ("poplipjb".equals(info.positionKey)) {
                if (1 == info.state) {
                    fmt = "恭喜升级获得<font color=\"#FE668C\">%s</font>钻石";
                    actionButton.setVisibility(View.VISIBLE);
                    adCode = "1080003";
                } else if (2 == info.state) {
                    fmt = "恭喜获得<font color=\"#FE668C\">%s</font>钻石";
                    drawable = R.drawable.ib;
                    adCode = "1080004";
                }
            }
            // amount is a string inserted with %s, so its text is used exactly as given. A null
            // amount prints "null".
            String message = String.format(fmt, info.amount);
            if (contentView != null) {
                // Html.fromHtml renders the coloured font tag and the br tag in the message.
                contentView.setText(Html.fromHtml(message));
            }
            if (iconView != null) {
                iconView.setImageResource(drawable);
            }
        }
    }

    @Override
    protected String getAdCode(String positionKey) {
        if (!TextUtils.isEmpty(adCode))
            return adCode;
        return "";
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.bl;
    }

    @Override
    protected String getPageName(String positionKey) {
        return "lip";
    }
}

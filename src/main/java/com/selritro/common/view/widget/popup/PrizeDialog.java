/*
 * Default popup variant that reports reward amounts. bindInfo picks the message and the button and
 * title visibility from info.type. Ad codes, entry codes and page names come from the position
 * key. Keys outside the four known ones return empty strings, which turns tracking off.
 */
package com.selritro.common.view.widget.popup;

import android.app.Dialog;
import android.content.Context;
import android.support.shadow.utils.RandomUtils;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.base.lib.common.utils.DateUtils;
import com.qsmm.taxingqiu.R;

/**
 * 领取钻石奖励的弹窗
 */
public class PrizeDialog extends BaseAdDialog {

    public PrizeDialog(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.bt;
    }

    @Override
    protected FrameLayout.LayoutParams createLayoutParams() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(RandomUtils.dp2px(46),
                RandomUtils.dp2px(14));
        params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        params.rightMargin = RandomUtils.dp2px(12);
        params.bottomMargin = RandomUtils.dp2px(12);
        return params;
    }

    @Override
    protected void bindInfo(Dialog dialog, PopupInfo info) {
        if (info == null) {
            return;
        }
        // Parsed to an int because the messages format it with %d.
        int amount = DateUtils.parseInt(info.amount);
        if (actionButton != null) {
            String message = String.format("恭喜获得<font color=\"#FE668C\">%d钻石</font>", amount);
            actionButton.setVisibility(View.GONE);
            // Type 2 shows the button. Type 3 shows a doubled total, for example amount 30 gives
            // 30x2=60. Type 4 shows both the button and the title. Any other type keeps the plain
            // message with the button hidden.
            if (info.type == 2) {
                actionButton.setVisibility(View.VISIBLE);
            } else if (info.type == 3) {
                message = String.format("恭喜获得<font color=\"#FE668C\">%dx%d=%d钻石</font>",
                        amount, 2, amount * 2);
            } else if (info.type == 4) {
                actionButton.setVisibility(View.VISIBLE);
                titleView.setVisibility(View.VISIBLE);
            }
            if (contentView != null) {
                contentView.setText(Html.fromHtml(message));
            }
        }
    }

    @Override
    protected String getAdCode(String positionKey) {
        String adCode = "";
        // Unknown keys keep the empty string, which makes trackEvent skip.
        switch (positionKey) {
            case "popluck":
                adCode = "1010008";
                break;
            case "poptaskdk":
                adCode = "1020011";
                break;
            case "popsalary":
                adCode = "1050008";
                break;
            case "popmlz":
                adCode = "1010010";
                break;
        }
        return adCode;
    }

    @Override
    protected String getEntryCode(String positionKey) {
        String adCode = "";
        // Each known key maps to an entry code next to its ad code.
        switch (positionKey) {
            case "popluck":
                adCode = "1010009";
                break;
            case "poptaskdk":
                adCode = "1020012";
                break;
            case "popsalary":
                adCode = "1050009";
                break;
            case "popmlz":
                adCode = "1010011";
                break;
        }
        return adCode;
    }

    @Override
    protected String getPageName(String positionKey) {
        // Both "popluck" and "popmlz" report under the same "lucky" page.
        if ("popluck".equals(positionKey)) {
            return "lucky";
        } else if ("popmlz".equals(positionKey)) {
            return "lucky";
        } else if ("poptaskdk".equals(positionKey)) {
            return "taskcenter";
        } else if ("popsalary".equals(positionKey)) {
            return "bfwork";
        }
        return "";
    }
}

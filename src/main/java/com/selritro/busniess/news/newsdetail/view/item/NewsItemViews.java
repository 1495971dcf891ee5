/*
 * Base for the row holders, providing one click listener that forwards a row's NewsInfo to the
 * NewsInfoCallback given at bind time.
 */
package com.selritro.busniess.news.newsdetail.view.item;

import android.content.Context;
import android.view.View;

import com.base.lib.common.utils.ClickGuard;
import com.selritro.busniess.news.common.bean.NewsInfo;
import com.selritro.busniess.news.newsdetail.callback.NewsInfoCallback;

public class NewsItemViews {
    static class NewsItemClickListener implements View.OnClickListener {

        private NewsInfo newsInfo;
        private NewsInfoCallback listener;

        private Context context;

        NewsItemClickListener(Context context, NewsInfo newsInfo, NewsInfoCallback listener) {
            this.context = context;
            this.newsInfo = newsInfo;
            this.listener = listener;

        }

        @Override
        public void onClick(View v) {
            // ClickGuard.canClick() gates the tap, so a rejected click does nothing; a null
            // listener also makes the click a no-op.
            if (!ClickGuard.canClick()) {
                return;
            }

            if (listener != null) {
                listener.onReceived(newsInfo);
            }
        }
    }
}

/*
 * Callback that hands a single NewsInfo to its receiver.
 */
package com.selritro.busniess.news.newsdetail.callback;

import com.selritro.busniess.news.common.bean.NewsInfo;

public interface NewsInfoCallback {
    void onReceived(NewsInfo newsInfo);
}

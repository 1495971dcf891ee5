/*
 * refresh asks SystemMessageApi for the list and routes the outcome to the view: a non-empty list
 * is shown and recorded in ReadMessageCache, and an empty or null one shows the empty state. A
 * failure calls showResult, and the hasData flag carries the last success into later failures.
 */
package com.selritro.busniess.message.presenter;

import android.app.Activity;

import com.selritro.busniess.message.bean.SystemMessageBean;
import com.selritro.busniess.message.cache.ReadMessageCache;
import com.selritro.busniess.message.contract.MessageContract;
import com.selritro.busniess.message.net.SystemMessageApi;

import java.util.List;

/**
 * Loads the system messages for the list. The messages shown count as read.
 */
public class SystemMessagePresenter {

    private Activity activity;
    private MessageContract.MessageView view;
    private SystemMessageApi api = new SystemMessageApi();
    /**
     * Starts false, so a failure before any successful load always gets the error view; an empty
     * result resets it.
     */
    private boolean hasData;

    public SystemMessagePresenter(Activity activity, MessageContract.MessageView view) {
        this.activity = activity;
        this.view = view;
    }

    public void refresh() {
        api.loadMessages(new SystemMessageApi.LoadCallback() {
            @Override
            public void onSuccess(List<SystemMessageBean> beans) {
                // Results that arrive after the screen began finishing are dropped, so the view is
                // never touched then.
                if (activity.isFinishing()) {
                    return;
                }
                if (beans == null || beans.isEmpty()) {
                    hasData = false;
                    view.showEmpty();
                } else {
                    hasData = true;
                    view.showMessages(beans);
                    ReadMessageCache.getInstance().updateMessages(beans);
                    ReadMessageCache.getInstance().saveReadState();
                }
            }

            @Override
            public void onError() {
                if (activity.isFinishing()) {
                    return;
                }
                view.showResult(hasData);
            }
        });
    }
}

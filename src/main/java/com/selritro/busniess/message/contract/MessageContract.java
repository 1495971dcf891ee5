/*
 * Callbacks a message screen implements so the presenter can hand it a list, the empty state or
 * the outcome of a failed load.
 */
package com.selritro.busniess.message.contract;

import com.selritro.busniess.message.bean.SystemMessageBean;

import java.util.List;

public interface MessageContract {

    interface MessageView {
        void showMessages(List<SystemMessageBean> beans);

        /**
         * true: a failed refresh that keeps the list on screen; false: the error view.
         */
        void showResult(boolean hasData);

        void showEmpty();
    }
}

/*
 * Callback fired after a popup's action button dismisses the dialog.
 */
package com.selritro.common.view.widget.popup;

public interface OnConfirmListener {

    /**
     * 确认操作监听器
     */

    void onConfirm();
}

/*
 * Implemented by the caller to continue its flow after a skip.
 */
package com.selritro.common.view.widget.popup;

/**
 * Called after the dialog dismisses when the skip button is clicked.
 */
public interface OnSkipListener {

    void onSkip();
}

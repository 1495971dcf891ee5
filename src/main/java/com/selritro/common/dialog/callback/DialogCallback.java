/*
 * Implemented by callers to react to the confirm or cancel button.
 */
package com.selritro.common.dialog.callback;

/**
 * Button callbacks of a two-button dialog.
 */
public interface DialogCallback {
    void onConfirm();

    void onCancel();
}

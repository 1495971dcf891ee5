/*
 * Makes a new LoadingDialog for the given activity on each call, not yet shown.
 */
package com.base.business.common.view.dialog;

import android.app.Activity;

public class LoadingDialogHelper {

    public static LoadingDialog create(Activity activity) {
        return new LoadingDialog(activity);
    }
}

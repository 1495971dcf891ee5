/*
 * onAdClicked and onCreativeClicked both receive the clicked view; onAdShow gets nothing.
 */
package android.support.shadow.interfaces;

import android.view.View;

/**
 * Told how the user meets an SDK feed ad bound by AdBindUtils.
 */
public interface AdInteractionListener {

    void onAdShow();

    void onAdClicked(View view);

    void onCreativeClicked(View view);
}

/*
 * Callback that receives the index of the newly selected item.
 */
package com.selritro.busniess.period.view.widget.loopview;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}

/*
 * Builds a ConfirmDialog on a plain activity, takes the shown dialog from ShadowDialog and clicks
 * its two buttons. The right button must reach onConfirm and the left one onCancel, in click
 * order.
 */
package com.base.business.common.view.dialog;

import android.app.Activity;
import android.app.Dialog;

import com.qsmm.taxingqiu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ConfirmDialogTest {

    @Test
    public void confirmAndCancelButtonsReachListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> calls = new ArrayList<>();
        new ConfirmDialog(activity).builder().setTitle("标题").setMessage("内容").setConfirmText("删除")
                .setOnDialogClickListener(new ConfirmDialog.OnDialogClickListener() {
                    @Override
                    public void onCancel() {
                        calls.add("cancel");
                    }

                    @Override
                    public void onConfirm() {
                        calls.add("confirm");
                    }
                }).show();
        // This is the dialog shown most recently, the one show() just opened.
        Dialog dialog = ShadowDialog.getLatestDialog();

        // The expected "[confirm, cancel]" shows that base_dialog_right is confirm and
        // base_dialog_left is cancel.
        dialog.findViewById(R.id.base_dialog_right).performClick();
        dialog.findViewById(R.id.base_dialog_left).performClick();

        assertEquals("[confirm, cancel]", calls.toString());
    }
}

/*
 * Callers build the dialog with the cycle list and must call setSelectedValue before showing it,
 * because that call fills both wheels and installs the year listener. Without it primaryItems
 * stays null. Values going in and coming out have the same dotted two-part form, and confirm
 * always reports cycleType 0.
 */
package com.selritro.busniess.period.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.qsmm.taxingqiu.R;
import com.selritro.busniess.period.bean.CycleDate;
import com.selritro.busniess.period.util.MonthListUtil;
import com.selritro.busniess.period.view.widget.loopview.LoopView;
import com.selritro.busniess.period.view.widget.loopview.OnItemSelectedListener;

import java.util.List;

/**
 * Bottom-sheet picker with two wheels: distinct years from the cycle list, and the months of
 * the chosen year. Confirm reports "<year>.<item>".
 */
public class PeriodCycleDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private LoopView primaryLoop, secondaryLoop;
    private TextView cancelView, confirmView;

    private OnCycleSelectListener listener;

    private List<CycleDate> cycles;
    private List<String> primaryItems;
    private List<String> secondaryItems;

    /**
     * The cycle list is only stored here; nothing reads it until setSelectedValue.
     */
    public PeriodCycleDialog(Context context, List<CycleDate> cycles) {
        super(context, R.style.h6);
        initView(context);
        setWindowLayout();
        this.cycles = cycles;
    }

    private void initView(Context context) {
        this.context = context;
        setContentView(R.layout.bd);
        primaryLoop = findViewById(R.id.h8);
        secondaryLoop = findViewById(R.id.h9);
        cancelView = findViewById(R.id.mv);
        confirmView = findViewById(R.id.mx);
        bindClicks();
    }

    private void setWindowLayout() {
        Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.gravity = Gravity.BOTTOM | Gravity.FILL_HORIZONTAL;
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
        attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(attributes);
    }

    private void bindClicks() {
        cancelView.setOnClickListener(this);
        confirmView.setOnClickListener(this);
    }

    public PeriodCycleDialog setSelectedValue(String value) {
        primaryItems = MonthListUtil.getDistinctYears(cycles);
        primaryLoop.setItems(primaryItems);

        // Picking a year rebuilds the second wheel from that year's cycles. If its old position
        // falls past the new list's end, for example position 11 against a list of 3 items, it
        // resets to 0.
        primaryLoop.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // This ignores an index beyond the year list so that get cannot throw.
                if (index >= primaryItems.size()) {
                    return;
                }
                int year = Integer.parseInt(primaryItems.get(index));
                secondaryItems = MonthListUtil.getMonthsOfYear(year, cycles);
                secondaryLoop.setItems(secondaryItems);
                if (secondaryLoop.getSelectedItem() >= secondaryItems.size()) {
                    secondaryLoop.setCurrentPosition(0);
                }
            }
        });

        // A null value, or one that does not split into exactly two parts, leaves year at 0 for
        // the first month lookup. A non-numeric year part makes parseInt throw.
        int year = 0;
        if (value != null) {
            String[] split = value.split("\\.");
            if (split.length == 2) year = Integer.parseInt(split[0]);
        }
        // The initial second-wheel list is built here from the value's year rather than through
        // the year listener.
        secondaryItems = MonthListUtil.getMonthsOfYear(year, cycles);
        secondaryLoop.setItems(secondaryItems);
        selectCurrent(value);
        return this;
    }

    private void selectCurrent(String value) {
        if (!TextUtils.isEmpty(value)) {
            String[] split = value.split("\\.");
            if (split != null && split.length == 2) {
                // indexOf gives -1 when a part is not in its wheel's list, and that -1 is passed
                // to setCurrentPosition as is.
                primaryLoop.setCurrentPosition(primaryItems.indexOf(split[0]));
                secondaryLoop.setCurrentPosition(secondaryItems.indexOf(split[1]));
            }
        }
    }

    public void setOnCycleSelectListener(OnCycleSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mv:
                dismiss();
                break;
            case R.id.mx:
                // The listener fires only when both wheels report a position of 0 or more. Both
                // buttons dismiss the dialog either way.
                if (null != listener
                        && primaryLoop.getSelectedItem() >= 0
                        && secondaryLoop.getSelectedItem() >= 0) {
                    // The two selected item texts are joined with a dot, so year Y and item M give
                    // "Y.M", the same form that setSelectedValue parses.
                    listener.onCycleSelected(0, primaryLoop.getSelectItemObj().getText()
                            + "." + secondaryLoop.getSelectItemObj().getText());
                }
                dismiss();
                break;
        }
    }

    public interface OnCycleSelectListener {
        void onCycleSelected(int cycleType, String selectItem);
    }
}

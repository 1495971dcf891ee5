/*
 * A LinearLayout that inflates the network error layout into itself from both constructors, so it
 * works when created from code and from XML.
 */
package com.selritro.common.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.qsmm.taxingqiu.R;

public class NetworkErrorView extends LinearLayout {
    public NetworkErrorView(Context context) {
        super(context);
        inflateLayout(context);
    }

    public NetworkErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
    }

    public void inflateLayout(Context context) {
        LayoutInflater.from(context).inflate(R.layout.ex, this, true);
    }
}

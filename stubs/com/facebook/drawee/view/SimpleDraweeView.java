// Stand-in for Fresco's SimpleDraweeView (com.facebook.fresco:drawee), as the real Fresco cannot
// start here (see Fresco): a plain ImageView, so layouts inflate it and any image loader can draw
// into it.
package com.facebook.drawee.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SimpleDraweeView extends ImageView {

    public SimpleDraweeView(Context context) {
        super(context);
    }

    public SimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SimpleDraweeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

/*
 * Holds one center-cropped image that fills the layout over a plain background color. setData
 * picks the entity's first large image, or else its first small one, loads it and starts an
 * endless pulse. getAnimStyle reports which case the last setData took.
 */
package android.support.shadow.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.base.lib.common.image.ImageLoader;
import com.selritro.busniess.news.newsstream.bean.Image;
import com.selritro.busniess.news.newsstream.bean.NewsEntity;

import java.util.List;

/**
 * The picture of an ad in the popups. A picture set with setData gently pulses (animation style 1);
 * without one there is no animation (style 0).
 */
public class ImageLayoutWithAnim extends FrameLayout {

    private final ImageView imageView;
    private int animStyle;

    public ImageLayoutWithAnim(Context context) {
        this(context, null);
    }

    public ImageLayoutWithAnim(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setBackgroundColor(Color.parseColor("#FFF3E5EA"));
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setData(NewsEntity entity) {
        // The large list wins; the small list is read only when the large one is null or empty.
        Image image = firstImage(entity.getLbimg());
        if (image == null) {
            image = firstImage(entity.getMiniimg());
        }
        // Any running pulse is cleared first, so reusing the view for an entry without pictures
        // leaves the image still.
        imageView.clearAnimation();
        if (image == null) {
            animStyle = 0;
            return;
        }
        ImageLoader.load(getContext(), imageView, image.getSrc());
        animStyle = 1;
        // Scales around the center from 100% to 105% and back, 800 ms each way, forever.
        ScaleAnimation pulse = new ScaleAnimation(1f, 1.05f, 1f, 1.05f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        pulse.setDuration(800);
        pulse.setRepeatMode(Animation.REVERSE);
        pulse.setRepeatCount(Animation.INFINITE);
        imageView.startAnimation(pulse);
    }

    public int getAnimStyle() {
        return animStyle;
    }

    private static Image firstImage(List<Image> images) {
        // Null and empty lists both give null.
        return images == null || images.isEmpty() ? null : images.get(0);
    }
}

/*
 * Base of what each loader hands back: the wrapped SDK or server ad, plus a show method the loader
 * fills in.
 */
package android.support.shadow.rewardvideo.result;

import android.app.Activity;

/**
 * A loaded reward video, ready to show, with its load time and source.
 */
public abstract class RewardResult<T> {

    public final T ad;
    public long loadTime;
    public String source;

    public RewardResult(T ad) {
        this.ad = ad;
    }

    public abstract void show(Activity activity);
}

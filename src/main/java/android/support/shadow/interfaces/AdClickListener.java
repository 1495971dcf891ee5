/*
 * A single callback without arguments; implementers learn only that a click happened.
 */
package android.support.shadow.interfaces;

/**
 * Told when a GDT ad bound by NativeAdBinder is clicked.
 */
public interface AdClickListener {

    void onAdClicked();
}

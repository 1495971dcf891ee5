/*
 * Carries only the callback through which a page learns the outcome of its guide.
 */
package com.selritro.common.guide;

/**
 * Result of a guide shown over a page.
 */
public class GuideHelper {

    public interface Callback {
        /** The user went through the guide. */
        void onSuccess();

        /** The guide could not be shown. */
        void onFailure();
    }
}

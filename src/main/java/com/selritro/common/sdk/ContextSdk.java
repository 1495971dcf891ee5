/*
 * A post-splash hook that takes a Context; its body is empty, so the call has no effect.
 */
package com.selritro.common.sdk;

import android.content.Context;

/**
 * Set-up of the SDKs that need a Context after the splash. None of them is part of this build, so
 * there is nothing to prepare.
 */
public class ContextSdk {

    public static void init(Context context) {
    }
}

/*
 * Runs three context-dependent initializations in order: the Ijk player, auto-login when needed,
 * and ContextSdk, all with the caller's context.
 */
package com.selritro.busniess.welcome.task;

import android.content.Context;

import com.base.business.ijk.player.IjkPlayerManager;
import com.selritro.busniess.login.autologin.AutoLoginHelper;
import com.selritro.common.sdk.ContextSdk;

/**
 * 需要 Context 的初始化
 */
public class ContextInitializer {

    public static void init(Context context) {
        IjkPlayerManager.init(context);
        AutoLoginHelper.autoLoginIfNeeded(context);
        ContextSdk.init(context);
    }
}

/*
 * Gives the app a player set-up hook; init ignores its context and does nothing.
 */
package com.base.business.ijk.player;

import android.content.Context;

/**
 * Video player set-up. Video ads are played inside the ad SDKs, so there is nothing to prepare.
 */
public class IjkPlayerManager {

    public static void init(Context context) {
    }
}

package com.selritro;

import com.tencent.tinker.loader.app.TinkerApplication;

/**
 * The app's Application (the manifest names it). As Tinker wants, it only names its delegate:
 * BaseApplicationLike gets the base context and onCreate and does the app's start-up.
 */
public class BaseApplication extends TinkerApplication {

    public BaseApplication() {
        // 7 = Tinker's TINKER_ENABLE_ALL (dex, library and resource patches)
        super(7, "com.selritro.BaseApplicationLike", "com.tencent.tinker.loader.TinkerLoader", false);
    }
}

/*
 * Starts the app through Tinker's loader so that patched code, native libraries and resources are
 * in place before the delegate runs.
 */
package com.selritro;

import com.tencent.tinker.loader.app.TinkerApplication;
import com.tencent.tinker.loader.shareutil.ShareConstants;

/**
 * The app's Application (the manifest names it). As Tinker wants, it only names its delegate:
 * BaseApplicationLike gets the base context and onCreate and does the app's start-up.
 */
public class BaseApplication extends TinkerApplication {

    public BaseApplication() {
        // The OR'd mask enables dex, native library and resource patching; the delegate and loader
        // are named as strings so they are loaded by class name after patching.
        super(ShareConstants.TINKER_DEX_MASK | ShareConstants.TINKER_NATIVE_LIBRARY_MASK | ShareConstants.TINKER_RESOURCE_MASK,
                "com.selritro.BaseApplicationLike", "com.tencent.tinker.loader.TinkerLoader", false);
    }
}

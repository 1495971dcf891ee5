// Stand-in for TinkerPatch's ResultCallBack (com.tinkerpatch.sdk:tinkerpatch-android-sdk), which no
// registry here serves. No patch is applied, so it is never called.
package com.tinkerpatch.sdk.tinker.callback;

import com.tencent.tinker.lib.service.PatchResult;

public interface ResultCallBack {

    void onPatchResult(PatchResult patchResult);
}

// Stand-in for TinkerPatch's RollbackCallBack (com.tinkerpatch.sdk:tinkerpatch-android-sdk), which
// no registry here serves. No patch is applied, so nothing is ever rolled back.
package com.tinkerpatch.sdk.server.callback;

public interface RollbackCallBack {

    void onPatchRollback();
}

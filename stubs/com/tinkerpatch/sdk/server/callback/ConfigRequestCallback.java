// Stand-in for TinkerPatch's ConfigRequestCallback (com.tinkerpatch.sdk:tinkerpatch-android-sdk),
// which no registry here serves: the answer to a dynamic-config request.
package com.tinkerpatch.sdk.server.callback;

import java.util.HashMap;

public interface ConfigRequestCallback {

    void onSuccess(HashMap<String, String> map);

    void onFail(Exception e);
}

// Stand-in for TinkerPatch (com.tinkerpatch.sdk:tinkerpatch-android-sdk), the hot-patch service
// client, which no registry here serves. The settings are taken and dropped: it fetches nothing,
// so there is never a patch to apply, roll back or report. A dynamic-config request answers with
// an empty config.
package com.tinkerpatch.sdk;

import com.tencent.tinker.entry.ApplicationLike;
import com.tinkerpatch.sdk.server.callback.ConfigRequestCallback;
import com.tinkerpatch.sdk.server.callback.RollbackCallBack;
import com.tinkerpatch.sdk.tinker.callback.ResultCallBack;

import java.util.HashMap;

public class TinkerPatch {

    private static TinkerPatch instance;

    private TinkerPatch() {
    }

    public static synchronized TinkerPatch init(ApplicationLike applicationLike) {
        if (instance == null) {
            instance = new TinkerPatch();
        }
        return instance;
    }

    public static TinkerPatch with() {
        return instance;
    }

    public TinkerPatch reflectPatchLibrary() {
        return this;
    }

    public TinkerPatch setPatchCondition(String key, String value) {
        return this;
    }

    public TinkerPatch setFetchPatchIntervalByHours(int hours) {
        return this;
    }

    public TinkerPatch fetchDynamicConfig(ConfigRequestCallback callback, boolean immediately) {
        // The callback runs here on the calling thread, before this method returns, with the
        // immediately flag ignored and onFail never called; the real client answers only after its
        // request to the TinkerPatch server returns.
        callback.onSuccess(new HashMap<String, String>());
        return this;
    }

    public TinkerPatch setFetchDynamicConfigIntervalByHours(int hours) {
        return this;
    }

    public TinkerPatch setAppChannel(String channel) {
        return this;
    }

    public TinkerPatch addIgnoreAppChannel(String channel) {
        return this;
    }

    public TinkerPatch setPatchRestartOnSrceenOff(boolean restart) {
        return this;
    }

    public TinkerPatch setPatchResultCallback(ResultCallBack callback) {
        return this;
    }

    public TinkerPatch setPatchRollbackDelayOnScreenOff(boolean delay) {
        return this;
    }

    public TinkerPatch setKillSelfOnScreenOffAfterRollback(boolean killSelf) {
        return this;
    }

    public TinkerPatch setPatchRollBackCallback(RollbackCallBack callback) {
        return this;
    }

    public TinkerPatch fetchPatchUpdate(boolean immediately) {
        return this;
    }

    public TinkerPatch fetchPatchUpdateAndPollWithInterval() {
        return this;
    }
}

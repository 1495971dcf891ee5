// Stand-in for the ByteDance ad SDK's TTAdConfig (open_ad_sdk AAR), which no registry here serves:
// the init settings. The stand-in SDK needs none of them.
package com.bytedance.sdk.openadsdk;

public class TTAdConfig {

    private TTAdConfig() {
    }

    public static class Builder {

        public Builder appId(String appId) {
            return this;
        }

        public Builder useTextureView(boolean useTextureView) {
            return this;
        }

        public Builder appName(String appName) {
            return this;
        }

        public Builder titleBarTheme(int theme) {
            return this;
        }

        public Builder allowShowNotify(boolean allow) {
            return this;
        }

        public Builder directDownloadNetworkType(int... networkTypes) {
            return this;
        }

        public Builder supportMultiProcess(boolean support) {
            return this;
        }

        public Builder allowShowPageWhenScreenLock(boolean allow) {
            return this;
        }

        /**
         * The built config holds none of the values passed to the builder.
         */
        public TTAdConfig build() {
            return new TTAdConfig();
        }
    }
}

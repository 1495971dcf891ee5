/*
 * A mutable bean filled by its Builder from a plan position and a request. Fields without a
 * Builder setter, such as pageType, priority, subType, batch and requestTime, are assigned
 * directly. The reports read posId, pageType, platform and batch from it. build hands back the
 * Builder's own instance, so any later Builder call changes the config that was already returned.
 */
package android.support.shadow.model;

/**
 * One plan of a waterfall round as the loaders get it: which source, app and position to ask, and
 * the values the launch and finish reports carry.
 */
public class AdConfig {

    /**
     * Ad source: "gdtsdk", "jinrisdk", "jinriverticalvideo", "toutiaosdkmb", "dsp2", "union" ...
     */
    public String source;
    /**
     * Platform name in the reports ("gdtsdk", "toutiaosdk", "toutiaosdkdraw"); empty means the
     * request sends no reports.
     */
    public String platform;
    /**
     * "SDK", "SERVER_API", "JS" or "JS_SDK".
     */
    public String requestType;
    public String appId;
    public String posId;
    public int adCount;
    public int type;
    public String pageType;
    /**
     * 1-based place of this plan in its round.
     */
    public int priority;
    /**
     * Null unless the Builder's request method was called.
     */
    public AdRequest request;
    /**
     * DSP sub type: 2 for "dsp2", 1 otherwise (set by DspNewsLoader).
     */
    public int subType;
    public String batch;
    public long requestTime;

    public static class Builder {

        /**
         * One instance per Builder, returned by build without copying.
         */
        private final AdConfig config = new AdConfig();

        /**
         * Builder names differ from the fields: channel sets source, detailChannel sets platform,
         * mode sets requestType and positionId sets posId.
         */
        public Builder channel(String channel) {
            config.source = channel;
            return this;
        }

        public Builder type(int type) {
            config.type = type;
            return this;
        }

        public Builder appId(String appId) {
            config.appId = appId;
            return this;
        }

        public Builder positionId(String positionId) {
            config.posId = positionId;
            return this;
        }

        public Builder mode(String mode) {
            config.requestType = mode;
            return this;
        }

        public Builder adCount(int adCount) {
            config.adCount = adCount;
            return this;
        }

        public Builder detailChannel(String detailChannel) {
            config.platform = detailChannel;
            return this;
        }

        public Builder request(AdRequest request) {
            config.request = request;
            return this;
        }

        /**
         * Each call returns the same object, so two builds from one Builder share every change.
         */
        public AdConfig build() {
            return config;
        }
    }
}

package android.support.shadow.rewardvideo.provider;

import android.support.shadow.model.AdConfig;
import android.support.shadow.rewardvideo.result.RewardResult;

import java.util.HashMap;
import java.util.Map;

public abstract class AdProvider<T> {
    /**
     * Keyed by SDK source name. "jinrisdk" and "toutiaosdkmb" each map to their own TtProvider
     * instance.
     */
    private final static Map<String, AdProvider> providers = new HashMap<String, AdProvider>();
    private final static AdProvider dspProvider = new DspProvider();

    static {
        providers.put("jinrisdk", new TtProvider());
        providers.put("toutiaosdkmb", new TtProvider());
        providers.put("gdtsdk", new GdtProvider());
    }

    // Picks the provider for the config's API type and source; reports a null result when none matches.
    public static final void dispatch(AdConfig config, Callback callback) {
        AdProvider adProvider = null;
        if ("SERVER_API".equals(config.requestType)) {
            if ("dsp".equals(config.source) || "dsp2".equals(config.source) || "union".equals(config.source)) {
                adProvider = dspProvider;
            }
        } else if ("SDK".equals(config.requestType)) {
            adProvider = providers.get(config.source);
        }
        // When nothing matches, including a null requestType or source, the callback gets a successful
        // null result instead of onError. The callback must be non-null on this path.
        if (adProvider != null) {
            adProvider.load(config, callback);
        } else {
            callback.onSuccess(null);
        }
    }

    public abstract void load(AdConfig config, Callback callback);

    public interface Callback {
        void onSuccess(RewardResult result);

        void onComplete(boolean finish);

        void onError();
    }

}

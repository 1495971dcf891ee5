/*
 * Keeps one manager per type in a static map and builds that type's strategy lazily on first use.
 * load checks the strategy's switch and positions, then walks the ordered plan list from calc.
 * Each position becomes an AdConfig handed to AdProvider; an error or an empty result moves
 * recursively to the next index, until one source loads or the list runs out. A loaded result is
 * shown on the main thread, and the end of play and every failure pass through the registry check.
 */
package android.support.shadow.rewardvideo.manager;

import android.app.Activity;
import android.support.shadow.AppHelper;
import android.support.shadow.model.AdConfig;
import android.support.shadow.model.AdPosition;
import android.support.shadow.model.AdRequest;
import android.support.shadow.model.AdStrategy;
import android.support.shadow.rewardvideo.listener.RewardCallback;
import android.support.shadow.rewardvideo.loader.RewardCallbackRegistry;
import android.support.shadow.rewardvideo.provider.AdProvider;
import android.support.shadow.rewardvideo.result.RewardResult;
import android.support.shadow.rewardvideo.strategy.RewardVideoStrategies;
import android.support.shadow.utils.LogUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reward videos of one type: tries the type's plan (RewardVideoStrategies) source by source until
 * one loads, shows it, and tells the callback how it ended. Only a callback still pending in
 * RewardCallbackRegistry hears the end, so each load ends once.
 */
public class RewardVideoManager {

    private static final Map<String, RewardVideoManager> managers = new HashMap<>();

    private final String type;
    /**
     * Cached after the first getStrategy call. getStrategy is synchronized, so concurrent first
     * calls build it only once.
     */
    private AdStrategy strategy;

    private RewardVideoManager(String type) {
        this.type = type;
    }

    /**
     * Returns the same instance for the same type string. It is synchronized so two threads asking
     * for a new type share one manager.
     */
    public static synchronized RewardVideoManager get(String type) {
        RewardVideoManager manager = managers.get(type);
        if (manager == null) {
            manager = new RewardVideoManager(type);
            managers.put(type, manager);
        }
        return manager;
    }

    public synchronized AdStrategy getStrategy() {
        if (strategy == null) {
            strategy = RewardVideoStrategies.buildStrategy(type);
        }
        return strategy;
    }

    public void load(AdRequest request, Activity activity, RewardCallback callback) {
        AdStrategy strategy = getStrategy();
        // When switched off or with no positions, it fails with code 1 without loading anything.
        if (!strategy.onoff || strategy.adPositions.isEmpty()) {
            fail(callback, 1);
            return;
        }
        loadFrom(strategy.calc(request.strategyFlag, request.strategyOption), 0, request, activity, callback);
    }

    private void loadFrom(final List<AdPosition> plans, final int index, final AdRequest request,
                          final Activity activity, final RewardCallback callback) {
        // Past the last plan, every source errored or returned nothing, so the code is 2. With
        // three plans, index 3 lands here.
        if (index >= plans.size()) {
            fail(callback, 2);
            return;
        }
        AdPosition position = plans.get(index);
        AdConfig config = new AdConfig.Builder().channel(position.channel).type(2)
                .appId(position.appId).positionId(position.positionId)
                .mode(position.mode).adCount(position.adCount).request(request).build();
        config.pageType = request.pageType;
        // Priority is 1-based: the first plan tried gets priority 1, the third gets 3.
        config.priority = index + 1;
        LogUtils.log(type, "load reward video, plan = " + position);
        AdProvider.dispatch(config, new AdProvider.Callback() {
            @Override
            public void onSuccess(final RewardResult result) {
                // A success without a result counts like an error and moves on to the next plan.
                if (result == null) {
                    loadFrom(plans, index + 1, request, activity, callback);
                    return;
                }
                AppHelper.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // The activity may have closed while the sources loaded; then nothing is
                        // shown and the request fails with code 2.
                        if (activity.isFinishing()) {
                            fail(callback, 2);
                            return;
                        }
                        result.show(activity);
                    }
                });
            }

            @Override
            public void onComplete(boolean finish) {
                // Only the callback still pending hears the end, so a request replaced by a newer
                // one stays silent.
                if (RewardCallbackRegistry.getCallback() == callback) {
                    callback.onFinish(finish);
                }
            }

            @Override
            public void onError() {
                loadFrom(plans, index + 1, request, activity, callback);
            }
        });
    }

    private static void fail(RewardCallback callback, int code) {
        if (RewardCallbackRegistry.getCallback() == callback) {
            callback.onFail(code);
        }
    }
}

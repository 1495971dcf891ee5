/*
 * Builds a copy of an AdStrategy that keeps only the positions whose mode and channel pair is
 * allowed. Each kept position carries the weight at the same index, and the copy has the same
 * on/off flag.
 */
package android.support.shadow.strategy;

import android.support.shadow.AppHelper;
import android.support.shadow.model.AdPosition;
import android.support.shadow.model.AdStrategy;

import java.util.List;

public class StrategyFilter {

    private static final boolean debugEnabled = AppHelper.isDebug();

    public static AdStrategy filter(AdStrategy strategy, String channel, boolean hasSplash, boolean dsp1ConfiguredEnabled){
        AdStrategy strategyOut = null;
        // Returns null when either list is missing or the two sizes differ, because weights are
        // matched to positions by index.
        if(strategy != null && strategy.adPositions != null && strategy.ratios != null && strategy.adPositions.size() == strategy.ratios.size()){
            strategyOut = new AdStrategy(channel);
            List<AdPosition> list = strategy.adPositions;
            List<Integer> listRatios = strategy.ratios;
            int len = list.size();
            for (int i = 0; i < len; i++) {
                AdPosition adPosition = list.get(i);
                if(isAllowed(adPosition, channel, hasSplash, dsp1ConfiguredEnabled)){
                    strategyOut.adPositions.add(adPosition);
                    Integer ra = listRatios.get(i);
                    strategyOut.ratios.add(ra);
                }
            }
            strategyOut.onoff = strategy.onoff;
        }
        return strategyOut;
    }

    /**
     * Allows SERVER_API only for the union and dsp2 channels, and SDK only for jinrisdk, gdtsdk,
     * jinriverticalvideo and toutiaosdkmb. Every other mode, such as JS or JS_SDK, is rejected.
     * Example: a gdtsdk position with mode SERVER_API is dropped.
     */
    private static boolean isAllowed(AdPosition adPosition, String channel, boolean hasSplash, boolean dsp1ConfiguredEnabled){
        String mode = adPosition.mode;
        String adChannel = adPosition.channel;
        if("SERVER_API".equals(mode) && ("union".equals(adChannel) || "dsp2".equals(adChannel))){
            return true;
        }
        if("SDK".equals(mode)){
            if("jinrisdk".equals(adChannel)
                    || "gdtsdk".equals(adChannel)
                    || "jinriverticalvideo".equals(adChannel)
                    || "toutiaosdkmb".equals(adChannel)){
                return true;
            }
        }
        return false;
    }
}

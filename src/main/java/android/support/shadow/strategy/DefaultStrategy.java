/*
 * Concrete provider that builds an AdQueue for its key, holding four entries by default. It takes
 * its strategy from loadStrategy using that same key.
 */
package android.support.shadow.strategy;

import android.support.shadow.cache.AdQueue;
import android.support.shadow.model.AdStrategy;

public class DefaultStrategy extends AdStrategyProvider {

    public DefaultStrategy(String key){
        this(key, 4);
    }

    public DefaultStrategy(String key, int cacheLimited){
        super(key, new AdQueue(key, cacheLimited));
    }

    @Override
    public AdStrategy getStrategy() {
        return loadStrategy(channelKey);
    }
}

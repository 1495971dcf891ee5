package android.support.shadow.strategy;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StrategyCache {

    private static Map<String, AdStrategyProvider> cache = new ConcurrentHashMap<>();

    /**
     * One provider per key, created on first use; every key currently gets a DefaultStrategy.
     * Synchronized, so two first calls for a key share one provider.
     */
    public static synchronized AdStrategyProvider getProvider(String key){
        AdStrategyProvider provider = cache.get(key);
        if(provider == null){
            switch (key){
                default:
                    provider = new DefaultStrategy(key);
                    break;
            }
            cache.put(key, provider);
        }
        return provider;
    }
}

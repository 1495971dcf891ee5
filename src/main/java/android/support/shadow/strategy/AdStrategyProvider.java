/*
 * Chooses and runs ad requests for one channel key. loadStrategy turns the saved JSON ad
 * configuration into an AdStrategy of positions and weights, falling back to built-in defaults.
 * fetchAds first serves an unexposed, unexpired entity from the AdQueue, then asks the strategy
 * for an ordered plan list and hands it to requestPlans on a background thread. requestPlans sends
 * the plans one after another, and their RequestCallback objects share counters and a semaphore,
 * so only the first successful result reaches the LoadListener while the other results fill the
 * queue.
 */
package android.support.shadow.strategy;

import android.os.SystemClock;
import android.support.shadow.AppHelper;
import android.support.shadow.cache.AdQueue;
import android.support.shadow.model.AdConfig;
import android.support.shadow.model.AdPosition;
import android.support.shadow.model.AdRequest;
import android.support.shadow.model.AdStrategy;
import android.support.shadow.news.NewsLoader;
import android.support.shadow.report.AdReporter;
import android.support.shadow.utils.LogUtils;
import android.support.shadow.utils.RandomUtils;

import com.base.lib.common.utils.DateUtils;
import com.base.lib.common.utils.ThreadUtils;
import com.selritro.busniess.news.newsstream.bean.NewsEntity;

import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class AdStrategyProvider {

    protected String channelKey;
    private AdQueue entityCache;
    private final boolean enabled = true;
    /**
     * Start time of the last fetch that got past the 500 ms throttle. Calls that abort do not move
     * it.
     */
    private long lastFetchTime;
    /**
     * Value of adv_polling_update_time last seen by loadStrategy; zero means nothing has been read
     * yet.
     */
    public long lastPollingTime;
    /**
     * The most recently parsed strategy, or the default when nothing could be parsed. It is
     * returned until the polling time changes.
     */
    private AdStrategy cachedStrategy;

    public AdStrategyProvider(String key, AdQueue entityCache){
        this.channelKey = key;
        this.entityCache = entityCache;
    }

    /**
     * Re-reads the configuration only when the saved polling time differs from the last one seen,
     * or when nothing was read yet. The time is recorded before parsing, so a configuration that
     * fails to parse is not retried until the polling time changes. Until then, the previously
     * cached strategy or the default stays in use.
     */
    protected AdStrategy loadStrategy(String key){
        long t = AppHelper.getLong("adv_polling_update_time", 0L);
        if(t != lastPollingTime || lastPollingTime == 0){
            lastPollingTime = t;
            try {
                String client = AppHelper.getString("key_ads_config", null);
                JSONObject joClient = new JSONObject(client);
                // The channel entry sits under txq_ plus the key and is itself a JSON string, so
                // it is parsed a second time. An empty entry leaves the cached strategy unchanged.
                String channelConfig = joClient.optString("txq_" + key);
                if(!DateUtils.isEmpty(channelConfig)){
                    JSONObject joChannel = new JSONObject(channelConfig);
                    AdStrategy strategy = new AdStrategy(channelKey);
                    strategy.onoff = joChannel.optBoolean("onoff");
                    strategy.interval = DateUtils.parseInt(joChannel.optString("interval"));
                    JSONArray plan = joChannel.optJSONArray("plan");
                    // A channel entry with no plan array makes this line throw, so the whole entry
                    // is dropped by the catch below.
                    int len = plan.length();
                    for (int i = 0; i < len; i++) {
                        JSONObject jo = plan.getJSONObject(i);
                        AdPosition adPosition = new AdPosition();
                        adPosition.channel = RandomUtils.toChannel(jo.optString("adtype"));
                        adPosition.adCount = DateUtils.parseInt(jo.optString("numbers"));
                        adPosition.appId = jo.optString("appid");
                        adPosition.positionId = jo.optString("advid");
                        String mode = jo.optString("child_adtype");
                        // Both the JSSDK and JS_SDK spellings in the configuration are stored as
                        // JS_SDK.
                        if("JSSDK".equals(mode)){
                            mode = "JS_SDK";
                        }
                        adPosition.mode = mode;
                        adPosition.shieldCode = jo.optString("shield_code");
                        adPosition.picType = DateUtils.parseInt(jo.optString("adv_kind"));
                        strategy.adPositions.add(adPosition);

                        // Weights are added to ratios in the same order as positions, so index i
                        // of ratios belongs to index i of adPositions. StrategyFilter drops any
                        // strategy whose two list sizes differ.
                        Integer ra = DateUtils.parseInt(jo.optString("weights"));
                        strategy.ratios.add(ra);
                    }
                    cachedStrategy = strategy;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (cachedStrategy == null) {
            cachedStrategy = defaultStrategy();
        }
        return cachedStrategy;
    }

    /**
     * Built-in plans for each known channel key. Six keys get the jinrisdk and gdtsdk SDK
     * positions at 5000 each. The two poplip keys add a dsp2 SERVER_API position at 4000, with
     * 3000 for each SDK. Any other key gets one dsp2 position at 10000. The weights in every
     * branch sum to 10000.
     */
    protected AdStrategy defaultStrategy(){
        AdStrategy strategy = new AdStrategy(channelKey);
        if("popluck".equals(channelKey)){
            strategy.adPositions.add(new AdPosition("jinrisdk", "YOUR_CSJ_APP_ID", "933735339", "SDK", 1));
            strategy.adPositions.add(new AdPosition("gdtsdk", "YOUR_GDT_APP_ID", "6010592210091796", "SDK", 1));
            strategy.ratios.add(5000);
            strategy.ratios.add(5000);
        }else if("popmlz".equals(channelKey)){
            strategy.adPositions.add(new AdPosition("jinrisdk", "YOUR_CSJ_APP_ID", "933735130", "SDK", 1));
            strategy.adPositions.add(new AdPosition("gdtsdk", "YOUR_GDT_APP_ID", "8040493240593717", "SDK", 1));
            strategy.ratios.add(5000);
            strategy.ratios.add(5000);
        }else if("poptaskdk".equals(channelKey)){
            strategy.adPositions.add(new AdPosition("jinrisdk", "YOUR_CSJ_APP_ID", "933735197", "SDK", 1));
            strategy.adPositions.add(new AdPosition("gdtsdk", "YOUR_GDT_APP_ID", "1000799260397709", "SDK", 1));
            strategy.ratios.add(5000);
            strategy.ratios.add(5000);
        }else if("bighome".equals(channelKey)){
            strategy.adPositions.add(new AdPosition("jinrisdk", "YOUR_CSJ_APP_ID", "933735832", "SDK", 1));
            strategy.adPositions.add(new AdPosition("gdtsdk", "YOUR_GDT_APP_ID", "9050997290691820", "SDK", 1));
            strategy.ratios.add(5000);
            strategy.ratios.add(5000);
        }else if("popcheckin".equals(channelKey)){
            strategy.adPositions.add(new AdPosition("jinrisdk", "YOUR_CSJ_APP_ID", "933735731", "SDK", 1));
            strategy.adPositions.add(new AdPosition("gdtsdk", "YOUR_GDT_APP_ID", "2000391270190801", "SDK", 1));
            strategy.ratios.add(5000);
            strategy.ratios.add(5000);
        }else if("popsalary".equals(channelKey)){
            strategy.adPositions.add(new AdPosition("jinrisdk", "YOUR_CSJ_APP_ID", "933735169", "SDK", 1));
            strategy.adPositions.add(new AdPosition("gdtsdk", "YOUR_GDT_APP_ID", "2090391270193832", "SDK", 1));
            strategy.ratios.add(5000);
            strategy.ratios.add(5000);
        }else if("poplipffq".equals(channelKey)){
            strategy.adPositions.add(new AdPosition("dsp2", "", "", "SERVER_API", 1));
            strategy.adPositions.add(new AdPosition("jinrisdk", "YOUR_CSJ_APP_ID", "945103005", "SDK", 1));
            strategy.adPositions.add(new AdPosition("gdtsdk", "YOUR_GDT_APP_ID", "9091208506453077", "SDK", 1));
            strategy.ratios.add(4000);
            strategy.ratios.add(3000);
            strategy.ratios.add(3000);
        }else if("poplipjb".equals(channelKey)){
            strategy.adPositions.add(new AdPosition("dsp2", "", "", "SERVER_API", 1));
            strategy.adPositions.add(new AdPosition("jinrisdk", "YOUR_CSJ_APP_ID", "945103008", "SDK", 1));
            strategy.adPositions.add(new AdPosition("gdtsdk", "YOUR_GDT_APP_ID", "3001504536559117", "SDK", 1));
            strategy.ratios.add(4000);
            strategy.ratios.add(3000);
            strategy.ratios.add(3000);
        }else{
            strategy.adPositions.add(new AdPosition("dsp2", "", "", "SERVER_API", 2));
            strategy.ratios.add(10000);
        }
        return strategy;
    }

    public abstract AdStrategy getStrategy();

    /**
     * Mode 1 delivers on the calling thread and may go on to a network fetch after serving from
     * the queue. Other modes post to the main thread and stop once a queued entity is served. A
     * null listener is replaced by a no-op one, so later code never checks for null.
     */
    public void fetchAds(final int mode, final AdRequest adRequest, LoadListener _listener){
        final LoadListener listener = _listener != null ? _listener : new LoadListener();
        AdStrategy strategy = getStrategy();
        if( strategy != null && strategy.onoff ){
            NewsEntity cached = entityCache.next();
            boolean hasCache = false;
            if(cached != null && !cached.isExposured() && !cached.isExpired()){
                hasCache = true;
                LogUtils.log(channelKey, "cache available! topic=" + cached.getTopic());
                cached.setIsFromQueue(true);
                deliver(mode, listener, cached);
                // In mode 1, serving an entity that leaves the queue empty still triggers a fetch,
                // and its results refill the queue instead of reaching the listener. Example: the
                // queue holds one fresh entity, next() returns it and hasNext() is false, so the
                // code requests plans with hasCache true.
                if(mode != 1 || entityCache.hasNext()){
                    return;
                }
                LogUtils.log(channelKey, "check next,but next not available");
            }else{
                LogUtils.log(channelKey, "cache unavailable!");
            }

            long t = System.currentTimeMillis();
            // Fetches within 500 ms of the previous started fetch are dropped. Example: the last
            // fetch started at 10000 ms and now is 10300 ms, giving 300, so the call aborts. It
            // reports onFailure on the main thread only if nothing was served from the queue.
            if(t - lastFetchTime < 500){
                LogUtils.log(channelKey, "the duration too short! abort");
                if(!hasCache) {
                    AppHelper.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFailure();
                        }
                    });
                }
                return;
            }
            lastFetchTime = t;

            final boolean fHasCache = hasCache;

            // requestPlans tries the returned list in order. An empty or null list ends the fetch,
            // delivering null unless a queued entity was already served.
            final List<AdPosition> list = strategy.calc(adRequest.strategyFlag, adRequest.strategyOption);
            if(list == null || list.isEmpty()){
                if(!hasCache) {
                    deliver(mode, listener, null);
                }
                return;
            }

            if(LogUtils.isEnabled()) {
                StringBuilder stringBuilder = new StringBuilder();
                for (int i = 0; i < list.size(); i++) {
                    AdPosition adPosition = list.get(i);
                    stringBuilder.append(adPosition.channel);
                    if (i != list.size() - 1) {
                        stringBuilder.append(",");
                    }
                }
                LogUtils.log(channelKey, "after random, sequence is " + stringBuilder.toString());
            }


            ThreadUtils.runInBackground(new Runnable() {
                @Override
                public void run() {
                    requestPlans(list, fHasCache, adRequest, listener);
                }
            });
        }else{
            deliver(mode, listener, null);
            LogUtils.log(channelKey, "config off!");
        }
    }

    /**
     * The semaphore starts with one permit, so the first plan goes out at once. Each later plan
     * waits up to 1000 ms for a permit, which a callback releases when the pending count drops to
     * zero. Whether the wait got a permit is not checked, so after the timeout the next plan is
     * sent even while earlier ones are still open. Example with plans A and B: if A fails at 300
     * ms, B starts then; if A succeeds, the loop returns before B; if A hangs, B starts at 1000
     * ms.
     */
    private void requestPlans(final List<AdPosition> list, boolean hasCache, final AdRequest adRequest, final LoadListener listener){
        final AtomicInteger successCount = new AtomicInteger(0);
        final AtomicInteger pendingCount = new AtomicInteger(0);
        final Semaphore semaphore = new Semaphore(1);
        int sequence = 0;
        for (AdPosition adPosition : list) {
            // waits until the pending requests are done or the timeout passes before trying the next plan
            try {
                semaphore.tryAcquire(1000, TimeUnit.MILLISECONDS);
            } catch (InterruptedException ignored) {
            }
            pendingCount.incrementAndGet();

            // Once any request has succeeded, the loop stops and no later plans are requested.
            if(successCount.get() == 1){
                return;
            }

            sequence++;
            // Each plan gets its own copy of the request. Its priority is the plan's 1-based
            // position in the list.
            AdRequest currRequest = AdRequest.copy(adRequest);
            final AdConfig param = new AdConfig.Builder().channel(adPosition.channel).type(1)
                    .appId(adPosition.appId).positionId(adPosition.positionId)
                    .mode(adPosition.mode).adCount(adPosition.adCount).detailChannel(mapChannel(adPosition.channel))
                    .request(currRequest).build();
            param.pageType = adRequest.pageType;
            param.priority = sequence;

            RequestCallback callback = new RequestCallback(
                    param, successCount, pendingCount, semaphore, adPosition, entityCache, hasCache, listener
            );

            LogUtils.log(channelKey, "execute request, plan = " + adPosition);
            NewsLoader.loadAds(param, callback);
        }
        try {
            semaphore.tryAcquire(1500, TimeUnit.MILLISECONDS);
        }catch(InterruptedException ignored){}

        // Setting the counter to 1 here also stops any late callback from delivering, because
        // callbacks deliver only when they move it from 0. If nothing succeeded and nothing was
        // served from the queue, the listener gets null on the main thread.
        if(successCount.compareAndSet(0, 1)){
            if(!hasCache) {
                deliver(2, listener, null);
            }
        }
    }

    // mode 1 delivers on the calling thread, other modes on the main thread
    private void deliver(final int mode, final LoadListener listener, final NewsEntity newsEntity){
        if(mode == 1){
            listener.consume(newsEntity);
        }else{
            AppHelper.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    listener.consume(newsEntity);
                }
            });
        }
    }

    /**
     * Returns null for any other channel, such as dsp2 or toutiaosdkmb.
     */
    private String mapChannel(String adChannel){
        String value = null;
        if("gdtsdk".equals(adChannel)){
            value = "gdtsdk";
        }else if("jinrisdk".equals(adChannel)){
            value = "toutiaosdk";
        }else if("jinriverticalvideo".equals(adChannel)){
            value = "toutiaosdkdraw";
        }
        return value;
    }

    /**
     * The default listener does nothing. consume returns whether the entity was taken; a false
     * result leaves the entity in the list that RequestCallback adds to the queue.
     */
    public static class LoadListener{
        public void onFailure(){

        }

        public boolean consume(NewsEntity newsEntity){
            return false;
        }
    }

    /**
     * One instance is created per plan request, and all instances from one requestPlans call share
     * the success counter, pending counter and semaphore. cachedFirst is true when fetchAds
     * already served a queued entity; in that case results go only to the queue.
     */
    private static class RequestCallback extends NewsLoader.LoadCallback {

        final AtomicInteger successCount;
        final AtomicInteger pendingCount;
        final Semaphore semaphore;
        final AdQueue cache;
        final AdConfig plan;
        final boolean cachedFirst;
        final LoadListener listener;
        final long startTime;

        RequestCallback(AdConfig plan, AtomicInteger successCount, AtomicInteger pendingCount,
                        Semaphore semaphore, AdPosition adPosition, AdQueue cache,
                        boolean cachedFirst, LoadListener listener){
            this.plan = plan;
            this.successCount = successCount;
            this.pendingCount = pendingCount;
            this.semaphore = semaphore;
            this.cache = cache;
            this.cachedFirst = cachedFirst;
            this.listener = listener;
            this.startTime = SystemClock.elapsedRealtime();
        }

        @Override
        public void onFailed() {
            LogUtils.log(plan.request.tag, "request failed, adtype=" + plan.source);
            // The last open request to finish releases the permit that requestPlans waits on.
            if(pendingCount.decrementAndGet() == 0){
                semaphore.release();
            }
            long endTime = SystemClock.elapsedRealtime();
            long cost = endTime - startTime;
            // Reports the request with zero results and its duration, in milliseconds, since the
            // callback was created.
            AdReporter.reportRequest(plan.source, plan.platform, plan.request.pageType, plan.posId, plan.adCount, 0, cost);
        }

        @Override
        public void onLoaded(final List<NewsEntity> list) {
            dispatchResults(list);
            long endTime = SystemClock.elapsedRealtime();
            long cost = endTime - startTime;
            // The report is sent right away, while the dispatch above runs later on the main
            // thread.
            AdReporter.reportRequest(plan.source, plan.platform, plan.request.pageType, plan.posId, plan.adCount, list == null ? 0 : list.size(), cost);
        }

        private void dispatchResults(final List<NewsEntity> list){
            AppHelper.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // JS and JS_SDK requests count as a success without an entity. The first such
                    // success hands null to the listener unless the queue already served an
                    // entity.
                    final String adType = plan.requestType;
                    if("JS".equals(adType) || "JS_SDK".equals(adType)){
                        if(successCount.compareAndSet(0, 1)){
                            if(!cachedFirst){
                                listener.consume(null);
                            }
                        }
                    }else if(list != null && !list.isEmpty()){
                        LogUtils.log(plan.request.tag, "request success, size = " + list.size() + ". adtype=" + plan.source);
                        // Only the first successful callback across all plans gives its first
                        // entity to the listener. Every remaining entity, plus the first one when
                        // the listener declines it, goes into the queue. Example: with three
                        // entities, a true result queues two and a false result queues all three.
                        if(successCount.compareAndSet(0, 1)){
                            if(!cachedFirst) {
                                NewsEntity newsEntity = list.get(0);
                                boolean consumed = listener.consume(newsEntity);
                                if(consumed) {
                                    list.remove(0);
                                }
                            }
                        }
                        for (NewsEntity entity : list) {
                            cache.add(entity, false);
                        }
                    }else{
                        LogUtils.log(plan.request.tag, "request success, but there is no adv. adtype=" + plan.source);
                    }
                    // Decremented on the main thread after dispatch in every branch, so an empty
                    // result still lets the next plan proceed.
                    if(pendingCount.decrementAndGet() == 0){
                        semaphore.release();
                    }
                }
            });
        }
    }

}

/*
 * Sets up the shared state every ad test relies on and gives tests helpers to drive it. start must
 * run before any plan is stored: it sets the application context, starts BackendServer with ad
 * serving on, moves the clock forward and empties StrategyCache's static map. storePlan writes a
 * plan through RandomUtils.updateAdvConfig, then ticks the clock so providers read it again. await
 * pumps the main looper, and reports reads what BackendServer received under "/adlog/".
 */
package android.support.shadow;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.shadow.strategy.StrategyCache;
import android.support.shadow.utils.RandomUtils;

import com.base.business.AppContext;
import com.qsmm.backend.AdRoutes;
import com.qsmm.backend.BackendServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import java.util.concurrent.Callable;

/**
 * Test set-up of the ad framework tests: the app context, the backend stand-in serving ads, and
 * the ad plans as ad polling stores them.
 */
public class ShadowTestEnv {

    public static void start() throws Exception {
        AppContext.setContext(RuntimeEnvironment.getApplication());
        BackendServer.start();
        AdRoutes.setServing(true);
        // the clock of the app under test starts near 0: calls less than 500 ms after that count
        // as too close to the last fetch
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        // providers outlive a test with the last fetch time of an earlier test's clock
        java.lang.reflect.Field cache = StrategyCache.class.getDeclaredField("cache");
        // The field is private and static, so it is opened for reflection and read with get(null),
        // without an instance.
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    /**
     * Stores the plan of one key as ad polling does: each entry {adtype, child_adtype, advid,
     * weights}.
     */
    public static void storePlan(String key, boolean onoff, String[]... entries) throws Exception {
        // Each entry becomes one JSON object, and appid is always "1". A fifth element sets
        // "numbers", which otherwise defaults to "1": {"dsp2","SERVER_API","","10000","3"} yields
        // numbers "3".
        JSONArray plan = new JSONArray();
        for (String[] entry : entries) {
            plan.put(new JSONObject().put("adtype", entry[0]).put("child_adtype", entry[1])
                    .put("appid", "1").put("advid", entry[2]).put("numbers", entry.length > 4 ? entry[4] : "1")
                    .put("weights", entry[3]));
        }
        // The plan goes in as a string, not a nested object, under "txq_" + key with interval "0".
        // For example, key "wf" is stored as "txq_wf".
        JSONObject advs = new JSONObject().put("txq_" + key,
                new JSONObject().put("onoff", onoff).put("interval", "0").put("plan", plan).toString());
        RandomUtils.updateAdvConfig(advs);
        // a new polling time makes the providers read the plans again
        ShadowSystemClock.advanceBy(Duration.ofMillis(1));
    }

    /** Lets the app's clock run on. */
    public static void advance(long millis) {
        ShadowSystemClock.advanceBy(Duration.ofMillis(millis));
    }

    /** Runs the main looper until the condition holds (server answers arrive there). */
    public static void await(Callable<Boolean> condition) throws Exception {
        // Gives up without failing after 1000 rounds of about 10 ms, roughly ten seconds, and the
        // caller's assertion then reports the problem.
        for (int i = 0; i < 1000 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // A last idle runs tasks posted just as the condition turned true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The received reports of one kind, e.g. "sdk_show_report". */
    public static java.util.List<BackendServer.Request> reports(String name) {
        return BackendServer.received("/adlog/" + name);
    }
}

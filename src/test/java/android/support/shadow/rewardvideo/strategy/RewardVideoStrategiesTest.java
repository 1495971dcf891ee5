/*
 * Loads reward videos through RewardVideoStrategies and records each outcome through the callback.
 * With DSP serving off, the "rewardvideoluckfb" place ends in onFinish(true) after the main looper
 * runs. The "rewardvideonone" place must fail with code 1 before the call returns.
 */
package android.support.shadow.rewardvideo.strategy;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.shadow.ShadowTestEnv;
import android.support.shadow.rewardvideo.listener.RewardCallback;

import com.qsmm.backend.AdRoutes;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RewardVideoStrategiesTest {

    private Activity activity;
    /**
     * Set by callback() to "finish <isDone>" or "fail <code>", where null means no answer has come
     * yet.
     */
    private String result;

    @Before
    public void setUp() throws Exception {
        ShadowTestEnv.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void videoThroughTheSdkEndsInTheRewardAndAnUnknownPlaceFails() throws Exception {
        // without a DSP video the plan goes on to the CSJ or GDT stand-in, which grants the reward
        AdRoutes.setServing(false);
        RewardVideoStrategies.loadRewardVideo(activity, "rewardvideoluckfb", "rewardvideoluckfb",
                "AREWARDVIDEOLUCKFB", callback());
        // The first load answers asynchronously, so the main looper is pumped until result is set.
        ShadowTestEnv.await(() -> result != null);
        assertEquals("finish true", result);

        // Cleared so the second assertion cannot see the first outcome.
        result = null;
        RewardVideoStrategies.loadRewardVideo(activity, "rewardvideonone", "rewardvideonone",
                "AREWARDVIDEONONE", callback());
        // There is no await here: the failure must already be reported when loadRewardVideo
        // returns.
        assertEquals("fail 1", result);
    }

    private RewardCallback callback() {
        return new RewardCallback() {
            @Override
            public void onFinish(boolean isDone) {
                result = "finish " + isDone;
            }

            @Override
            public void onFail(int errorCode) {
                result = "fail " + errorCode;
            }
        };
    }
}

/*
 * Checks AdTrackerRegistry and DownloadNotifier. An ad gets one tracker, and a second register for
 * it returns null. Each download stage is reported only once, so five calls yield exactly four
 * reports with followpath 1001 to 1004. The registry must not keep a dropped ad reachable. Each
 * paused-download notification, tagged by its URL, must carry its own URL in its content intent.
 */
package android.support.shadow.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.support.shadow.ShadowTestEnv;
import android.support.shadow.download.bean.DownloadInfo;
import android.support.shadow.download.notification.DownloadNotifier;

import com.qsmm.backend.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdDownloadTrackerTest {

    @Test
    public void eachDownloadStageIsReportedOnceForItsAd() throws Exception {
        ShadowTestEnv.start();
        int before = ShadowTestEnv.reports("sdk_download_report").size();
        Object ad = new Object();
        AdDownloadTracker<Object> tracker = AdTrackerRegistry.getInstance().register(ad, "com.example.recipes",
                "b1", "945", "dsp-1003");
        // Registering the same object again returns null rather than a second tracker.
        assertNull(AdTrackerRegistry.getInstance().register(ad, "com.example.recipes", "b1", "945", "dsp-1003"));

        tracker.onDownloadActive(100, 10, "a.apk", "食谱");
        // A second progress call for the same stage, which the expected steps show adds no report.
        tracker.onDownloadActive(100, 50, "a.apk", "食谱");
        tracker.onDownloadFinished(100, "a.apk", "食谱");
        tracker.onInstalled("a.apk", "食谱");
        // A repeated install, which is likewise reported once.
        tracker.onInstalled("a.apk", "食谱");
        ShadowTestEnv.await(() -> ShadowTestEnv.reports("sdk_download_report").size() >= before + 4);
        // After four reports have arrived, this extra pause gives a duplicate time to appear, so
        // the exact list check below would catch it.
        Thread.sleep(200);

        List<String> steps = new ArrayList<>();
        // Only reports sent after before are checked.
        for (BackendServer.Request report : ShadowTestEnv.reports("sdk_download_report").subList(before,
                ShadowTestEnv.reports("sdk_download_report").size())) {
            steps.add(report.param("followpath"));
            assertEquals("{\"packageName\":\"com.example.recipes\"}", report.param("additional"));
        }
        assertEquals("[1001, 1002, 1003, 1004]", steps.toString());
    }

    @Test
    public void anAdNoLongerShownIsNotKeptForItsTracker() throws Exception {
        Object ad = new Object();
        WeakReference<Object> ref = new WeakReference<>(ad);
        AdTrackerRegistry.getInstance().register(ad, "com.example.recipes", "b2", "945", "dsp-1003");
        // Drops the only local strong reference, so only a strong hold inside the registry could
        // keep the ad alive.
        ad = null;
        // System.gc is only a request, so it is repeated up to 50 times.
        for (int i = 0; i < 50 && ref.get() != null; i++) {
            System.gc();
            Thread.sleep(10);
        }
        assertNull(ref.get());
    }

    @Test
    public void eachPausedDownloadsNotificationContinuesItsOwnDownload() {
        Context app = RuntimeEnvironment.getApplication();
        String[] urls = {"https://dl.example/recipes.apk", "https://dl.example/weather.apk"};
        for (String url : urls) {
            DownloadInfo info = new DownloadInfo();
            info.status = 5;
            info.rawurl = url;
            info.title = url;
            new DownloadNotifier(app).showNotification(info);
        }
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (String url : urls) {
            // The notification is looked up with the URL as tag and id 0, and its saved intent
            // must hold that same URL in "extra_raw_url". Two notifications therefore cannot share
            // one intent.
            assertEquals(url, shadowOf(shadowOf(manager).getNotification(url, 0).contentIntent)
                    .getSavedIntent().getStringExtra("extra_raw_url"));
        }
    }
}

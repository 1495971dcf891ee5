/*
 * Polls the ad configuration endpoint through one lazily created instance, using the timer and
 * retry loop inherited from BasePollingTask. Each poll sends a form request built from the device
 * parameters plus app version, city, login state and two fixed "0" flags. Non-empty replies go to
 * an AdvJsonParser that holds this task as its listener, so an interval found in the reply comes
 * back here through setInterval.
 */
package com.selritro.busniess.polling;

import com.base.business.UrlConstants;
import com.base.business.app.device.ExtendedDeviceInfo;
import com.base.business.network.ApiService;
import com.base.business.network.RetrofitClient;
import retrofit2.Response;
import com.selritro.busniess.polling.adv.AdvJsonParser;

import java.util.Map;

public class AdvPollingTask extends BasePollingTask {

    private static AdvPollingTask instance;
    private AdvJsonParser advParser;

    private AdvPollingTask() {
        // The parser keeps this instance as its PollingListener; the base constructor has already
        // loaded the stored interval by the time this line runs.
        advParser = new AdvJsonParser(this);
    }

    /**
     * The first call builds the task, and the base constructor creates a no-argument Handler, so
     * that first call must come from a thread that has a Looper.
     */
    public static AdvPollingTask getInstance() {
        if (instance == null) {
            synchronized (AdvPollingTask.class) {
                if (instance == null) {
                    instance = new AdvPollingTask();
                }
            }
        }
        return instance;
    }

    @Override
    protected String getConfigKey() {
        return "adv_polling_interval";
    }

    @Override
    protected rx.Observable<Response<String>> createRequest() {
        ApiService service = RetrofitClient.createGetService(ApiService.class);
        Map<String, String> params = ExtendedDeviceInfo.getDeviceParams();
        params.put("version", ExtendedDeviceInfo.getAppVersion());
        params.put("position", ExtendedDeviceInfo.getCity());
        params.put("isflagship", "0");
        params.put("hasapprentice", "0");
        params.put("haslogin", ExtendedDeviceInfo.isLoggedIn() ? "1" : "0");
        return service.postFormResponse(UrlConstants.ADV_POLLING_CONFIG_URL, params);
    }

    @Override
    protected void handleResponse(String result) {
        advParser.parse(result);
    }

    /**
     * The empty override ignores raw bodies, including the empty or null ones that never reach
     * handleResponse.
     */
    @Override
    protected void onRawResponse(String result) {
    }
}

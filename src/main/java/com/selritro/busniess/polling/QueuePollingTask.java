/*
 * Polls the general app configuration endpoint through one lazily created instance, using
 * BasePollingTask's timer and retry loop. Each request carries the device parameters, account id,
 * app version, city, login flag and device brand. Each non-empty reply is parsed by a new
 * PollingConfigParser, which stores most settings itself; only the polling interval it returns is
 * applied here, through setInterval.
 */
package com.selritro.busniess.polling;

import com.base.business.UrlConstants;
import com.base.business.app.device.ExtendedDeviceInfo;
import com.base.business.network.ApiService;
import com.base.business.network.RetrofitClient;
import retrofit2.Response;
import com.selritro.busniess.polling.parser.PollingConfigParser;
import com.selritro.busniess.polling.bean.PollingConfigInfo;

import java.util.Map;

public class QueuePollingTask extends BasePollingTask {

    private static QueuePollingTask instance;

    private QueuePollingTask() {
        super();
    }

    public static QueuePollingTask getInstance() {
        if (instance == null) {
            synchronized (QueuePollingTask.class) {
                if (instance == null) {
                    instance = new QueuePollingTask();
                }
            }
        }
        return instance;
    }

    @Override
    protected String getConfigKey() {
        return "queue_request_interval";
    }

    @Override
    protected rx.Observable<Response<String>> createRequest() {
        ApiService service = RetrofitClient.createGetService(ApiService.class);
        // Logged-out requests send the literal text "null" as the account id and "0" as the login
        // flag.
        String accountId = "null";
        String loginFlag = "0";
        if (ExtendedDeviceInfo.isLoggedIn()) {
            accountId = ExtendedDeviceInfo.getAccountId();
            loginFlag = "1";
        }
        Map<String, String> params = ExtendedDeviceInfo.getDeviceParams();
        params.put("ttaccid", accountId);
        params.put("version", ExtendedDeviceInfo.getAppVersion());
        params.put("position", ExtendedDeviceInfo.getCity());
        params.put("haslogin", loginFlag);
        params.put("brand", ExtendedDeviceInfo.getDeviceBrand());
        return service.postFormResponse(UrlConstants.POLLING_CONFIG_URL, params);
    }

    @Override
    protected void handleResponse(String result) {
        PollingConfigInfo config = parseConfig(result);
        applyConfig(config);
    }

    private PollingConfigInfo parseConfig(String json) {
        PollingConfigParser parser = new PollingConfigParser();
        return parser.parse(json);
    }

    private void applyConfig(PollingConfigInfo config) {
        if (config == null) return;
        // setInterval ignores values under 300 and values equal to the current interval, so such a
        // reply leaves the schedule unchanged.
        setInterval(config.getPolling_interval());
    }
}

// Stand-in for the com.device.collector base-station (cell tower) collector, which no registry
// here serves. It reads no cell info, so there is never a station to report.
package com.device.collector.station;

import android.content.Context;

import org.json.JSONObject;

public class BaseStationCollector {

    private static BaseStationCollector instance;

    private BaseStationCollector() {
    }

    public static synchronized BaseStationCollector getInstance(Context context) {
        if (instance == null) {
            instance = new BaseStationCollector();
        }
        return instance;
    }

    public JSONObject getBaseStationInfo() {
        return null;
    }
}

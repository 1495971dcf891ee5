/*
 * Process-wide singleton holding the current LifeStagesInfo. The info is loaded from preferences
 * under a key ending with the device id and written back on each setStagesInfo. The age helpers
 * and getCurrentStage read that in-memory copy and fall back to fixed values when nothing is
 * stored. Separately, syncStage posts a stage to the server, uses a flag so only one request runs
 * at a time, and reports only successful replies through SyncCallback.
 */
package com.selritro.busniess.lifestages.common.store;

import android.text.TextUtils;

import com.base.business.UrlConstants;
import com.base.business.app.device.ExtendedDeviceInfo;
import com.base.business.common.storage.PreferenceHelper;
import com.base.business.common.util.Logger;
import com.base.business.network.HttpRequest;
import com.base.business.network.ResponseCallback;
import com.base.business.sign.RequestSigner;
import com.base.lib.common.utils.JsonUtils;
import com.selritro.busniess.home.age.DateCalc;
import com.selritro.busniess.lifestages.common.bean.LifeStagesInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LifeStagesManager {

    /**
     * Stage codes; getCurrentStage returns STAGE_FIRST when no info is stored.
     */
    public static String STAGE_FIRST = "1";//第一个生命阶段
    public static String STAGE_SECOND = "2";//第二个生命阶段

    public static String GENDER_BOY = "1";//男宝宝
    public static String GENDER_GIRL = "2";//女宝宝


    private static LifeStagesManager instance;

    private LifeStagesInfo stagesInfo;

    /**
     * Does not change stagesInfo or its cache. A call made while a request is in flight returns at
     * once and its callback never runs. The callback also stays silent on network failure or a
     * non-success reply.
     */
    public void syncStage(String stage, SyncCallback callback){
        if (syncing){
            return;
        }
        syncing = true;
        Map<String, String> params = new HashMap<>();
        params.put("stage", stage);
        HttpRequest.postJava(UrlConstants.UPDATE_STAGE_URL, params, new ResponseCallback() {
            @Override
            public void onSuccess(String string) {
                // Cleared before the reply is parsed, so the next syncStage call is accepted
                // whatever this reply holds.
                syncing = false;
                boolean result = false;
                if (!TextUtils.isEmpty(string)) {
                    // The body is decrypted with RequestSigner before parsing. Success means a
                    // JSON code field equal to "0"; unparsable text leaves result false.
                    string = RequestSigner.decryptCode(string);
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(string);
                        result = "0".equals(jsonObject.optString("code"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (result) {
                    if (callback != null) {
                        callback.onSuccess();
                    }
                } else {
                    Logger.show("");
                }
            }

            @Override
            public void onFailure(String s) {
                syncing = false;
                Logger.show("");
            }
        });
    }
    /**
     * True from the start of a request until its success or failure callback runs.
     */
    private boolean syncing = false;

    private LifeStagesManager() {
        pending = false;
        syncing = false;
        // Reads back what setStagesInfo saved under the same device-specific key.
        stagesInfo = JsonUtils.fromJson(PreferenceHelper.getString2("key_stages_cache" + ExtendedDeviceInfo.getDeviceId(),""),LifeStagesInfo.class);
    }


    /**
     * Double-checked locking creates the single instance on first use.
     */
    public static LifeStagesManager getInstance() {
        if (instance == null) {
            synchronized (LifeStagesManager.class) {
                if (instance == null) {
                    instance = new LifeStagesManager();
                }
            }
        }
        return instance;
    }


    public LifeStagesInfo getStagesInfo() {
        return stagesInfo;
    }

    /**
     * Days since the stored birthday as computed by DateCalc, or 1 when no birthday is set;
     * getBabyAgeMonths follows the same rule in months.
     */
    public int getBabyAgeDays(){
        if(stagesInfo!=null && !TextUtils.isEmpty(stagesInfo.getBaby_birthday())){
            return DateCalc.daysSince(stagesInfo.getBaby_birthday());
        }
        return 1;
    }
    public int getBabyAgeMonths(){
        if(stagesInfo!=null && !TextUtils.isEmpty(stagesInfo.getBaby_birthday())){
            return DateCalc.monthsSince(stagesInfo.getBaby_birthday());
        }
        return 1;
    }
    /**
     * Replaces the in-memory info and stores its JSON under the key the constructor reads.
     */
    public void setStagesInfo(LifeStagesInfo stagesInfo) {
        this.stagesInfo = stagesInfo;
        String cache = JsonUtils.toJson(stagesInfo);
        PreferenceHelper.putString2("key_stages_cache" + ExtendedDeviceInfo.getDeviceId(),cache);
    }

    public String getCurrentStage() {
        if (stagesInfo == null) {
            return STAGE_FIRST;
        }
        return stagesInfo.getStage();
    }

    private boolean pending = false;


    public interface SyncCallback {
        void onSuccess();
    }

}

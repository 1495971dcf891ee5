/*
 * Keeps one shared copy of the user's latest period-cycle record, the summary computed from it,
 * and a running reward total, and loads mission data from the server. refresh() can first replay
 * the cached JSON and then fetches fresh data through PeriodInfoLoader. Either source stores the
 * record in lastedPeriod and goes through dispatchPeriod, which computes periodResult and picks
 * one callback. getPeriodRecords, getDefaultPeriod and getTodayPeriod only read what the last
 * dispatch left, so they return null until a load has succeeded. The cache is one JSON string per
 * account, written by refresh and by saveLastedPeriod.
 */
package com.selritro.busniess.home;

import android.text.TextUtils;

import com.base.business.UrlConstants;
import com.base.business.app.device.ExtendedDeviceInfo;
import com.base.business.common.storage.PreferenceHelper;
import com.base.business.network.HttpCallback;
import com.base.business.network.HttpRequest;
import com.base.business.sign.RequestSigner;
import com.base.lib.common.network.bean.ResopnseBean;
import com.base.lib.common.utils.DateUtils;
import com.base.lib.common.utils.JsonUtils;
import com.google.gson.reflect.TypeToken;
import com.selritro.busniess.home.bean.AddPlusInfo;
import com.selritro.busniess.home.bean.TaskInfo;
import com.selritro.busniess.period.api.PeriodInfoLoader;
import com.selritro.busniess.period.bean.PeriodCycleInfo;
import com.selritro.busniess.period.bean.PeriodData;
import com.selritro.busniess.period.bean.PeriodDayInfo;
import com.selritro.busniess.period.bean.PeriodSummary;
import com.selritro.busniess.period.cache.PeriodCalendarManager;
import com.selritro.busniess.period.callback.PeriodTaggedListener;
import com.selritro.busniess.period.util.DateUtil;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 首页经期数据管理者
 *
 */
public class HomePeriodManager {

    /**
     * Created on first use and shared by every caller, so lastedPeriod, periodResult and the
     * reward totals are app-wide state.
     */
    private static HomePeriodManager instance;

    /**
     * Running points total: loadAddPlusInfo adds each confirmed reward to it, and setRewardCount
     * overwrites it.
     */
    private int rewardCount;
    /**
     * Derived from rewardCount only inside loadAddPlusInfo (count / 10000, two decimals); the
     * setters change the two fields independently.
     */
    private double rewardMoney;

    /**
     * Null until a cached or network load has produced a record.
     */
    private PeriodCycleInfo lastedPeriod;
    /**
     * Built by PeriodCalendarManager from lastedPeriod; getTodayPeriod searches it.
     */
    private PeriodSummary periodResult;

    /**
     * The second null check, made inside the class lock, stops two threads that both saw null from
     * each building an instance.
     */
    public static HomePeriodManager getInstance() {
        if (instance == null) {
            synchronized (HomePeriodManager.class) {
                if (instance == null) {
                    instance = new HomePeriodManager();
                }
            }
        }
        return instance;
    }

    /**
     * Not logged in means an immediate return with no callback at all. With fromCache true the
     * callback can fire twice: once for the cached record, then again for the network result.
     */
    public void refresh(boolean fromCache, final PeriodCallback callback) {
        if (!ExtendedDeviceInfo.isLoggedIn()) {
            return;
        }
        if (fromCache) {
            loadCachedPeriod(callback);
        }
        // Whenever the loader calls onFinish, the callback gets onError, whether or not onResult
        // ran.
        PeriodInfoLoader.loadPeriodInfo(new PeriodTaggedListener() {
            @Override
            public void onResult(PeriodCycleInfo info, String rawJson) {
                lastedPeriod = info;
                dispatchPeriod(callback);
                // The raw response is saved after dispatch under a key that includes the account
                // id, so each account replays only its own data on the next cached refresh.
                PreferenceHelper.putString2("lasted_period_data" + ExtendedDeviceInfo.getAccountId(), rawJson);
            }

            @Override
            public void onFinish() {
                if (callback != null) {
                    callback.onError();
                }
            }
        });
    }

    /**
     * A missing or empty cache dispatches nothing, so only the network result reaches the
     * callback.
     */
    private void loadCachedPeriod(final PeriodCallback callback) {
        String cached = PreferenceHelper.getString2("lasted_period_data" + ExtendedDeviceInfo.getAccountId(), "");
        if (!TextUtils.isEmpty(cached)) {
            lastedPeriod = PeriodInfoLoader.parsePeriodInfo(cached);
            dispatchPeriod(callback);
        }
    }

    /**
     * Each call ends in exactly one callback, or none if callback is null. A null record gives
     * onError, and a record with no cycle items gives onNoPeriod. Otherwise the summary is
     * computed, and a null summary gives onError. In the first two cases periodResult keeps
     * whatever an earlier dispatch stored.
     */
    private void dispatchPeriod(PeriodCallback callback) {
        if (lastedPeriod == null) {
            if (callback != null) {
                callback.onError();
            }
            return;
        }
        List<PeriodCycleInfo.CycleItem> cycles = lastedPeriod.getItems();
        if (cycles == null || cycles.isEmpty()) {
            if (callback != null) {
                callback.onNoPeriod();
            }
        } else {
            periodResult = PeriodCalendarManager.getInstance().calculatePeriod(lastedPeriod);
            if (periodResult != null) {
                if (callback != null) {
                    callback.onPeriodLoaded(periodResult);
                }
            } else {
                if (callback != null) {
                    callback.onError();
                }
            }
        }
    }

    /**
     * The callback fires only when a response arrives. An empty body, a bad code, a parse error or
     * a network failure all end in onEmpty.
     */
    public void loadAddPlusInfo(int missionId, int isAllowExtra, final AddPlusCallback callback) {
        // Both ids are sent as decimal strings; isAllowExtra is passed through unchanged.
        Map<String, String> params = new HashMap<>();
        params.put("appmissionid", String.valueOf(missionId));
        params.put("isextra", String.valueOf(isAllowExtra));
        HttpRequest.postJava(UrlConstants.CONFIRM_MISSION_URL, params, new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                if (TextUtils.isEmpty(result)) {
                    if (callback != null) {
                        callback.onEmpty();
                    }
                    return;
                }
                AddPlusInfo addPlusInfo = null;
                // The body is decoded with RequestSigner.decryptCode before it is parsed as JSON.
                result = RequestSigner.decryptCode(result);
                try {
                    JSONObject json = new JSONObject(result);
                    String code = json.optString("code");
                    // Any code other than "0" leaves addPlusInfo null, which ends in onEmpty.
                    if ("0".equals(code)) {
                        String data = json.optString("data");
                        addPlusInfo = JsonUtils.fromJson(data, AddPlusInfo.class);
                        if (addPlusInfo != null) {
                            // Example: rewardCount 12000 plus a rewardnum of "345" gives 12345.
                            // 12345 / 10000 = 1.2345, which "#.00" formats as "1.23", so
                            // rewardMoney becomes 1.23.
                            rewardCount += DateUtils.parseInt(addPlusInfo.getRewardnum());
                            DecimalFormat df = new DecimalFormat("#.00");
                            String moneyStr = df.format(rewardCount * 1.0 / 10000);
                            rewardMoney = Double.parseDouble(moneyStr);
                        }
                    }
                } catch (Exception e) {
                    // An exception raised after addPlusInfo was parsed, such as in the money
                    // formatting, is swallowed here. The caller still gets onLoaded, and
                    // rewardCount may already have been increased.
                    e.printStackTrace();
                }
                if (callback != null) {
                    if (addPlusInfo != null) {
                        callback.onLoaded(addPlusInfo);
                    } else {
                        callback.onEmpty();
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
                if (callback != null) {
                    callback.onEmpty();
                }
            }
        });
    }

    /**
     * Asks for page 1 of the list for one mission and passes only the first entry on. An empty
     * body, a code other than "0", an empty list or a failure produce no callback.
     */
    public void loadTaskInfo(int missionId, final TaskCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("pageidx", "1");
        params.put("appmissionid", String.valueOf(missionId));
        HttpRequest.postJava(UrlConstants.MISSION_LIST_URL, params, new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                result = RequestSigner.decryptCode(result);
                // The cast is unchecked; the TypeToken tells JsonUtils the full generic type to
                // build.
                ResopnseBean<List<TaskInfo>> response = (ResopnseBean<List<TaskInfo>>) JsonUtils.fromJson(result,
                        new TypeToken<ResopnseBean<List<TaskInfo>>>() {
                        }.getType());
                if (response != null && "0".equals(response.getCode())) {
                    List<TaskInfo> taskInfos = response.getData();
                    if (taskInfos != null && taskInfos.size() > 0 && callback != null) {
                        callback.onTaskLoaded(taskInfos.get(0));
                    }
                }
            }

            @Override
            public void onFailure(String msg) {

            }
        });
    }

    /**
     * rewardMoney is not recomputed here, so set both values together to keep them consistent.
     */
    public void setRewardCount(int rewardCount) {
        this.rewardCount = rewardCount;
    }

    public void setRewardMoney(double rewardMoney) {
        this.rewardMoney = rewardMoney;
    }

    public int getRewardCount() {
        return rewardCount;
    }

    public double getRewardMoney() {
        return rewardMoney;
    }

    /**
     * The latest recorded start with the set period and cycle lengths; null without records.
     */
    public PeriodData.PeriodItem getDefaultPeriod() {
        // A non-null list means lastedPeriod is non-null, so the reads of it below cannot hit
        // null.
        List<PeriodCycleInfo.CycleItem> items = getPeriodRecords();
        if (items == null || items.isEmpty()) {
            return null;
        }
        PeriodData.PeriodItem item = new PeriodData.PeriodItem();
        // Index 0 is treated as the newest cycle, the same entry saveLastedPeriod writes as
        // "lastdet".
        item.setStartDate(items.get(0).getStartDate());
        item.setPeriodLength(lastedPeriod.getPeriodLength());
        item.setCycleLength(lastedPeriod.getCycleLength());
        return item;
    }

    public List<PeriodCycleInfo.CycleItem> getPeriodRecords() {
        if (lastedPeriod != null) {
            return lastedPeriod.getItems();
        }
        return null;
    }

    /**
     * Looks for the first entry whose title equals now formatted by DateUtil.formatDate. It
     * returns null when no summary exists, the list is empty or no title matches.
     */
    public PeriodDayInfo getTodayPeriod() {
        if (periodResult != null) {
            List<PeriodDayInfo> entries = periodResult.getEntries();
            if (entries != null && entries.size() > 0) {
                String todayStr = DateUtil.formatDate(System.currentTimeMillis());
                for (PeriodDayInfo info : entries) {
                    String title = info.getTitle();
                    if (TextUtils.equals(title, todayStr)) {
                        return info;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Rebuilds the JSON string that loadCachedPeriod later parses with parsePeriodInfo;
     * lastedPeriod in memory is left unchanged. A null record or one with no items writes nothing
     * and keeps the old cache.
     */
    public void saveLastedPeriod(PeriodCycleInfo periodInfo) {
        if (periodInfo == null) {
            return;
        }
        List<PeriodCycleInfo.CycleItem> periodItems = periodInfo.getItems();
        if (periodItems == null || periodItems.isEmpty()) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("code", "0");
            int size = periodItems.size();
            // Always true after the empty check above; only the first two items are kept, as
            // "lastdet" and "lastdetbf", and later ones are dropped.
            if (size >= 1) {
                PeriodCycleInfo.CycleItem item = periodItems.get(0);
                JSONObject lastDet = new JSONObject();
                lastDet.put("st", item.getStartDate());
                lastDet.put("end", item.getEndDate());
                lastDet.put("mensesId", item.getMensesId());
                jsonObject.put("lastdet", lastDet);
            }
            if (size >= 2) {
                PeriodCycleInfo.CycleItem item = periodItems.get(1);
                JSONObject lastDet = new JSONObject();
                lastDet.put("st", item.getStartDate());
                lastDet.put("end", item.getEndDate());
                lastDet.put("mensesId", item.getMensesId());
                jsonObject.put("lastdetbf", lastDet);
            }
            JSONObject settings = new JSONObject();
            // These keys name the server's fields, so a getter may map to a differently named key.
            settings.put("setFlag", periodInfo.getSetFlag());
            settings.put("phyCycle", periodInfo.getCycleLength());
            settings.put("mensesCycle", periodInfo.getPeriodLength());
            settings.put("ovuDay", periodInfo.getOvulationDay());
            settings.put("ovuSt", periodInfo.getFertileStart());
            settings.put("ovuEnd", periodInfo.getFertileEnd());
            jsonObject.put("menses", settings);
            PreferenceHelper.putString2("lasted_period_data" + ExtendedDeviceInfo.getAccountId(), jsonObject.toString());
        } catch (Exception e) {
            // A failure while building the JSON leaves the previous cache in place.
            e.printStackTrace();
        }
    }

    /**
     * dispatchPeriod calls one of these per dispatch.
     */
    public interface PeriodCallback {

        void onNoPeriod();

        void onPeriodLoaded(PeriodSummary result);

        void onError();
    }

    /**
     * loadAddPlusInfo answers with onLoaded only for a parsed, code-"0" result; every other
     * outcome becomes onEmpty.
     */
    public interface AddPlusCallback {
        void onLoaded(AddPlusInfo info);

        void onEmpty();
    }

    /**
     * Called only when the list holds at least one task.
     */
    public interface TaskCallback {
        void onTaskLoaded(TaskInfo info);
    }
}

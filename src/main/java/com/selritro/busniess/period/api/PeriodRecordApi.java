/*
 * Wraps the server calls for menses records: loading the full history, deleting a record, and
 * creating or updating one. Each call posts a map through HttpRequest, decrypts the reply with
 * RequestSigner and decides the outcome by whether the JSON "code" is "0". loadMensesHistory
 * reports through PeriodResultListener. Delete and create/update report through RecordCallback.
 * Every callback may be null, in which case the request still runs and its result is dropped.
 */
package com.selritro.busniess.period.api;

import android.text.TextUtils;

import com.base.business.UrlConstants;
import com.base.business.common.util.Logger;
import com.base.business.network.HttpRequest;
import com.base.business.network.ResponseCallback;
import com.base.business.sign.RequestSigner;
import com.qsmm.taxingqiu.R;
import com.selritro.busniess.period.bean.PeriodCycleInfo;
import com.selritro.busniess.period.bean.PeriodNote;
import com.selritro.busniess.period.callback.PeriodResultListener;
import com.selritro.busniess.period.util.DateUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PeriodRecordApi {

    /**
     * onRecordFailed receives the server code, an empty string when no code could be read or the
     * request failed, or "local_verify_failed" when the dates are rejected before any request.
     */
    public interface RecordCallback {
        void onRecordFailed(String code);

        void onRecordDeleted(String id);

        void onRecordCreated(PeriodCycleInfo.CycleItem item);

        void onRecordUpdated(PeriodCycleInfo.CycleItem item);
    }

    /**
     * 加载月经历史
     *
     * @param listener 结果回调，可为 null
     */
    public static void loadMensesHistory(final PeriodResultListener listener) {
        // The request carries no parameters.
        Map<String, String> map = new HashMap<String, String>();
        String url = UrlConstants.HIS_MENSES_URL;
        HttpRequest.postJava(url, map, new ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                PeriodCycleInfo periodCycleInfo = null;
                try {
                    String deCode = RequestSigner.decryptCode(result);
                    JSONObject resultJson = new JSONObject(deCode);
                    String resultCode = resultJson.optString("code");
                    // Only code "0" builds a result; any other code, or an exception, leaves
                    // periodCycleInfo null and leads to onFinish.
                    if ("0".equals(resultCode)) {
                        periodCycleInfo = new PeriodCycleInfo();
                        // 设置 月经 属性
                        JSONObject mensesObject = resultJson
                                .optJSONObject("menses");
                        // The same menses fields as in PeriodInfoLoader, with optInt defaulting
                        // missing values to 0.
                        if (mensesObject != null) {
                            periodCycleInfo.setSetFlag(mensesObject.optInt("setFlag"));
                            periodCycleInfo.setCycleLength(mensesObject.optInt("phyCycle"));
                            periodCycleInfo.setPeriodLength(mensesObject.optInt("mensesCycle"));
                            periodCycleInfo.setOvulationDay(mensesObject.optInt("ovuDay"));
                            periodCycleInfo.setFertileStart(mensesObject.optInt("ovuSt"));
                            periodCycleInfo.setFertileEnd(mensesObject.optInt("ovuEnd"));
                        }

                        {
                            // 所有的月经日期
                            JSONArray array = resultJson
                                    .optJSONArray("mensesdet");
                            // Items are only set when "mensesdet" is an array; each entry's start,
                            // end and id are copied in server order.
                            if (array != null) {
                                List<PeriodCycleInfo.CycleItem> periodList = new ArrayList<>();
                                int length = array.length();
                                for (int i = 0; i < length; i++) {
                                    JSONObject cycleObject = array
                                            .optJSONObject(i);
                                    PeriodCycleInfo.CycleItem item = new PeriodCycleInfo.CycleItem();
                                    item.setStartDate(cycleObject.optString("st"));
                                    item.setEndDate(cycleObject.optString("end"));
                                    item.setMensesId(cycleObject.optString("mensesId"));
                                    periodList.add(item);
                                }
                                periodCycleInfo.setItems(periodList);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A non-null result goes to onResult, and every other outcome, including a network
                // failure, goes to onFinish.
                if (listener != null) {
                    if (periodCycleInfo != null)
                        listener.onResult(periodCycleInfo);
                    else
                        listener.onFinish();
                }
            }

            @Override
            public void onFailure(String error) {
                if (listener != null) {
                    listener.onFinish();
                }
            }
        });
    }

    /**
     * Posts the note's start date, end date and id to DEL_MENSES_URL; sub must not be null,
     * because its getters are called before any request is sent.
     */
    public static void deleteMensesDetail(final PeriodNote sub, final RecordCallback callback) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("st", sub.getStartDate());
        map.put("end", sub.getEndDate());
        map.put("mensesId", sub.getMensesId());
        String url = UrlConstants.DEL_MENSES_URL;
        HttpRequest.postJava(url, map, new ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                String code = "";
                try {
                    String deCode = RequestSigner.decryptCode(result);
                    JSONObject resultJson = new JSONObject(deCode);
                    code = resultJson.optString("code");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    // On "0" the callback gets the id taken from sub, not from the reply; any
                    // other code, including an empty one after a parse error, is reported as a
                    // failure.
                    if ("0".equals(code))
                        callback.onRecordDeleted(sub.getMensesId());
                    else
                        callback.onRecordFailed(code);
                }
            }

            @Override
            public void onFailure(String error) {
                if (callback != null) {
                    callback.onRecordFailed("");
                }
            }
        });
    }

    public static void updateMensesDetail(final PeriodNote sub, final RecordCallback callback) {
        // Both dates are parsed through DateUtil, and the record is checked locally before any
        // request is sent.
        long start = DateUtil.parseDateToMillis(sub.getStartDate());
        long end = DateUtil.parseDateToMillis(sub.getEndDate());
        // A start that is not strictly before the end is rejected with no request, so equal start
        // and end times also fail.
        if (start >= end) {
            Logger.show(R.string.gh);
            if (callback != null) {
                callback.onRecordFailed("local_verify_failed");
            }
            return;
        }
        Map<String, String> map = new HashMap<String, String>();
        String url;
        map.put("st", sub.getStartDate());
        map.put("end", sub.getEndDate());
        // An empty id marks a new record, posted to CRT_MENSES_URL with dates only; an existing
        // record also sends its id and its previous dates as "stbf" and "endbf" to UDT_MENSES_URL.
        if (TextUtils.isEmpty(sub.getMensesId())) {
            url = UrlConstants.CRT_MENSES_URL;
        } else {
            map.put("mensesId", sub.getMensesId());
            map.put("stbf", sub.getOldStartDate());
            map.put("endbf", sub.getOldEndDate());
            url = UrlConstants.UDT_MENSES_URL;
        }
        HttpRequest.postJava(url, map, new ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                String code = "";
                PeriodCycleInfo.CycleItem item = null;
                try {
                    String deCode = RequestSigner.decryptCode(result);
                    JSONObject resultJson = new JSONObject(deCode);
                    code = resultJson.optString("code");
                    // On "0" the item is built from the dates the caller sent, not from the reply,
                    // so the callback reflects the local edit.
                    if ("0".equals(code)) {
                        item = new PeriodCycleInfo.CycleItem();
                        item.setStartDate(sub.getStartDate());
                        item.setEndDate(sub.getEndDate());
                        // 新建的记录使用服务端返回的 id
                        if (TextUtils.isEmpty(sub.getMensesId()))
                            item.setMensesId(resultJson.optString("mensesId"));
                        else
                            item.setMensesId(sub.getMensesId());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    // Create versus update is decided again from sub's id being empty, matching
                    // the URL chosen before the request.
                    if (item == null)
                        callback.onRecordFailed(code);
                    else if (TextUtils.isEmpty(sub.getMensesId()))
                        callback.onRecordCreated(item);
                    else
                        callback.onRecordUpdated(item);
                }
            }

            @Override
            public void onFailure(String error) {
                if (callback != null) {
                    callback.onRecordFailed("");
                }
            }
        });
    }
}

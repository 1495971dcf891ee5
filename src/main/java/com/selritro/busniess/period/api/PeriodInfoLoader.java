/*
 * Fetches the most recent menses records from LAST_MENSES_URL and turns the decrypted JSON into a
 * PeriodCycleInfo. loadPeriodInfo runs the request and hands the reply to parsePeriodInfo, which
 * does all the JSON reading. If that yields an object, the listener gets it together with the
 * decrypted text. If the request fails or nothing could be parsed, the listener gets onFinish
 * instead. parsePeriodInfo is public and static and needs only a decrypted string, so it also
 * works on a reply obtained elsewhere.
 */
package com.selritro.busniess.period.api;

import com.base.business.UrlConstants;
import com.base.business.network.HttpRequest;
import com.base.business.network.ResponseCallback;
import com.base.business.sign.RequestSigner;
import com.selritro.busniess.period.bean.PeriodCycleInfo;
import com.selritro.busniess.period.callback.PeriodTaggedListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 经期信息加载工具
 */
public class PeriodInfoLoader {

    /**
     * With a null listener no request is made, since the results would have nowhere to go.
     */
    public static void loadPeriodInfo(PeriodTaggedListener listener) {
        if (listener == null)
            return;
        Map<String, String> map = new HashMap<String, String>();
        String url = UrlConstants.LAST_MENSES_URL;
        HttpRequest.postJava(url, map, new ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                // The raw reply is decrypted before parsing; malformed JSON is absorbed in
                // parsePeriodInfo, which then returns null.
                String deCode = RequestSigner.decryptCode(result);
                PeriodCycleInfo periodCycleInfo = parsePeriodInfo(deCode);
                if (periodCycleInfo == null) {
                    listener.onFinish();
                } else {
                    // The decrypted text is passed along with the parsed object so the listener
                    // can keep or reuse the raw reply.
                    listener.onResult(periodCycleInfo, deCode);
                }
            }

            @Override
            public void onFailure(String error) {
                listener.onFinish();
            }
        });
    }


    /**
     * 解析经期信息
     *
     * @param deCode 解密后的接口数据
     * @return 解析结果，无法解析时可能为 null
     */
    public static PeriodCycleInfo parsePeriodInfo(String deCode) {
        // Stays null for any code other than "0" or "-3", and for JSON that cannot be parsed,
        // because the catch below swallows the exception.
        PeriodCycleInfo result = null;
        try {
            JSONObject resultJson = new JSONObject(deCode);
            String resultCode = resultJson.optString("code");
            if ("0".equals(resultCode)) {
                result = new PeriodCycleInfo();
                // The list holds at most two items, with "lastdet" always first and "lastdetbf"
                // second when both are present.
                List<PeriodCycleInfo.CycleItem> periodList = new ArrayList<>();
                // 经期记录 (lastdet)
                JSONObject cycleObject = resultJson
                        .optJSONObject("lastdet");
                // A missing object is simply skipped; a missing field inside it becomes an empty
                // string through optString.
                if (cycleObject != null) {
                    PeriodCycleInfo.CycleItem item = new PeriodCycleInfo.CycleItem();
                    item.setStartDate(cycleObject.optString("st"));
                    item.setEndDate(cycleObject.optString("end"));
                    item.setMensesId(cycleObject.optString("mensesId"));
                    periodList.add(item);
                }
                // 经期记录 (lastdetbf)
                JSONObject cycleObject1 = resultJson
                        .optJSONObject("lastdetbf");
                if (cycleObject1 != null) {
                    PeriodCycleInfo.CycleItem item = new PeriodCycleInfo.CycleItem();
                    item.setStartDate(cycleObject1.optString("st"));
                    item.setEndDate(cycleObject1.optString("end"));
                    item.setMensesId(cycleObject1.optString("mensesId"));
                    periodList.add(item);
                }
                // Items are set even when the list is empty, so a "0" reply never leaves them
                // unset by this method.
                result.setItems(periodList);

                // 设置 月经 属性
                JSONObject mensesObject = resultJson
                        .optJSONObject("menses");
                // optInt gives 0 for a missing or non-numeric key, so absent cycle settings read
                // as 0 rather than failing.
                if (mensesObject != null) {
                    result.setSetFlag(mensesObject.optInt("setFlag"));
                    result.setCycleLength(mensesObject.optInt("phyCycle"));
                    result.setPeriodLength(mensesObject.optInt("mensesCycle"));
                    result.setOvulationDay(mensesObject.optInt("ovuDay"));
                    result.setFertileStart(mensesObject.optInt("ovuSt"));
                    result.setFertileEnd(mensesObject.optInt("ovuEnd"));
                }
            } else if ("-3".equals(resultCode)) {
                // A "-3" reply yields only the menses settings; setItems is never called in this
                // branch.
                result = new PeriodCycleInfo();
                // 设置 月经 属性
                JSONObject mensesObject = resultJson
                        .optJSONObject("menses");
                if (mensesObject != null) {
                    result.setSetFlag(mensesObject.optInt("setFlag"));
                    result.setCycleLength(mensesObject.optInt("phyCycle"));
                    result.setPeriodLength(mensesObject.optInt("mensesCycle"));
                    result.setOvulationDay(mensesObject.optInt("ovuDay"));
                    result.setFertileStart(mensesObject.optInt("ovuSt"));
                    result.setFertileEnd(mensesObject.optInt("ovuEnd"));
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}

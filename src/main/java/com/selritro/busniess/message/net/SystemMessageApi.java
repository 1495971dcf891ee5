package com.selritro.busniess.message.net;

import android.text.TextUtils;

import com.base.business.UrlConstants;
import com.base.business.app.device.ExtendedDeviceInfo;
import com.base.business.network.HttpRequest;
import com.base.business.network.ResponseCallback;
import com.base.business.sign.PhpCipher;
import com.base.lib.common.network.bean.ResopnseBean;
import com.base.lib.common.utils.JsonUtils;
import com.google.gson.reflect.TypeToken;
import com.selritro.busniess.message.bean.SystemMessageBean;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads system messages. Each request ends in exactly one callback call, onSuccess or onError,
 * when a callback is given.
 */
public class SystemMessageApi {
    //获取系统消息
    public void loadMessages(final LoadCallback callback) {
        Map<String, String> param = new HashMap<>();
        // The account session goes out as "lt" with every request.
        param.put("lt", ExtendedDeviceInfo.getAccountSession());

        HttpRequest.postPhp(UrlConstants.NOTICE_INDEX_URL, param, new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                // An empty body counts as failure and is never decrypted.
                if (TextUtils.isEmpty(response)) {
                    if (callback != null) {
                        callback.onError();
                    }
                    return;
                }
                // The body is decrypted before JSON parsing. The TypeToken keeps the generic list
                // type, so the data comes back as SystemMessageBean items.
                String responseParam = PhpCipher.decrypt(response);
                Type type = new TypeToken<ResopnseBean<List<SystemMessageBean>>>() {
                }.getType();
                ResopnseBean<List<SystemMessageBean>> result = (ResopnseBean<List<SystemMessageBean>>) JsonUtils.fromJson(responseParam, type);

                // Only code "0" is success. A null parse result or any other code goes to onError.
                // data is passed on as is, even when null.
                if (result != null && "0".equals(result.getCode())) {
                    List<SystemMessageBean> messageBeanList = result.getData();
                    if (callback != null) {
                        callback.onSuccess(messageBeanList);
                    }
                } else {
                    if (callback != null) {
                        callback.onError();
                    }
                }
            }

            @Override
            public void onFailure(String error) {
                if (callback != null) {
                    callback.onError();
                }
            }
        });
    }

    /**
     * The callback may be null; every path checks it before calling.
     */
    public interface LoadCallback {
        void onError();

        void onSuccess(List<SystemMessageBean> beans);
    }
}

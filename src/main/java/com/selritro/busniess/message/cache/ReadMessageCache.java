package com.selritro.busniess.message.cache;

import com.base.business.app.device.ExtendedDeviceInfo;
import com.base.business.app.observer.AppObservable;
import com.base.business.common.storage.PreferenceHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide holder of the read message ids and the unread count, reached only through
 * getInstance.
 */
public class ReadMessageCache {

    private long expiryMillis = 30 * 60 * 1000;

    //已读消息ID的存储key前缀
    private String keyPrefix = "key_read_message";

    //读取过的消息id
    private List<String> readIds = new ArrayList<>();

    //未读消息数量
    private int unreadCount;

    private static ReadMessageCache instance;

    private ReadMessageCache() {

    }

    /**
     * Creates the instance on the first call and returns that same instance on every later call.
     */
    public static ReadMessageCache getInstance() {
        if (instance == null) {
            instance = new ReadMessageCache();
        }
        return instance;
    }

    /**
     * 获取未读消息数量
     */
    public int getUnreadCount() {
        return unreadCount;
    }

    /**
     * 保存消息读取状态，清空未读数量
     */
    public void saveReadState() {
        // An empty list writes nothing, so a list saved earlier under the same key stays as it
        // was.
        if (readIds != null && readIds.size() > 0) {
            PreferenceHelper.putObject(buildKey(),readIds);
        }
        // The count is zeroed and observers are notified even when nothing was saved.
        unreadCount = 0;
        AppObservable.getInstance().notifyChanged(20,false);
    }

    /**
     * 构建key，登录后附加账号ID
     */
    private String buildKey() {
        // A logged-in user gets "key_read_message_<accountId>", so each account keeps its own
        // list; logged out uses the bare prefix.
        String key = keyPrefix;
        if (ExtendedDeviceInfo.isLoggedIn()) {
            key += "_" + ExtendedDeviceInfo.getAccountId();
        }
        return key;
    }

}

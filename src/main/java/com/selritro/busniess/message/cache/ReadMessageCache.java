package com.selritro.busniess.message.cache;

import com.base.business.app.device.ExtendedDeviceInfo;
import com.base.business.app.observer.AppObservable;
import com.base.business.common.storage.PreferenceHelper;
import com.selritro.busniess.message.bean.SystemMessageBean;
import com.selritro.busniess.message.net.SystemMessageApi;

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

    //上次检查的时间和key
    private long checkTime;
    private String checkKey;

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
     * 检查未读消息：同一账号在 expiryMillis 内只拉取一次
     */
    public void checkUnread() {
        final String key = buildKey();
        long now = System.currentTimeMillis();
        if (key.equals(checkKey) && now - checkTime < expiryMillis) {
            return;
        }
        checkKey = key;
        checkTime = now;
        new SystemMessageApi().loadMessages(new SystemMessageApi.LoadCallback() {
            @Override
            public void onError() {
                checkKey = null;
            }

            @Override
            public void onSuccess(List<SystemMessageBean> beans) {
                if (key.equals(buildKey()) && beans != null) {
                    updateMessages(beans);
                    AppObservable.getInstance().notifyChanged(20, unreadCount > 0);
                }
            }
        });
    }

    /**
     * 记下拉到的消息ID，不在已读列表里的算未读
     */
    public void updateMessages(List<SystemMessageBean> messages) {
        List<String> savedIds = PreferenceHelper.getObject(buildKey());
        readIds = new ArrayList<>();
        int count = 0;
        for (SystemMessageBean message : messages) {
            readIds.add(message.getId());
            if (savedIds == null || !savedIds.contains(message.getId())) {
                count++;
            }
        }
        unreadCount = count;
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

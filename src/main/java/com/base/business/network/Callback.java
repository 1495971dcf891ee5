/*
 * Subclasses must implement onSuccess; failures reach onError, which does nothing unless
 * overridden, so they are dropped silently.
 */
package com.base.business.network;

/**
 * 网络请求回调。HttpRequest 只调用 onSuccess 与 onFailure；onFailure 默认交给 onError，
 * 所以只覆写 onError 的调用方同样能收到失败。
 */
public abstract class Callback {

    public abstract void onSuccess(String result);

    public void onFailure(String msg) {
        onError(msg);
    }

    public void onError(String msg) {
    }
}

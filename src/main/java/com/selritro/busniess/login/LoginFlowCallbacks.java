package com.selritro.busniess.login;

/**
 * 登录流程相关的回调接口定义
 */
public interface LoginFlowCallbacks {
    /**
     * 登录/注册流程回调
     */
    interface LoginFlowCallback {
        /** 验证码发送成功  */
        void onSent();

        /**
         * 登录验证成功
         */
        void onSuccess();

        /**
         * 登录验证失败
         *
         * @param code 错误码
         * @param msg  错误消息
         */
        void onFailure(String code, String msg);
    }

}

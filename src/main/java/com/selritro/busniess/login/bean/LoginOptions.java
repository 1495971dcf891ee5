/*
 * Options object built through its nested builder; it carries a single flag, which is false unless
 * setAutoLogin(true) is called before build.
 */
package com.selritro.busniess.login.bean;

/**
 * 登录保存选项
 */
public class LoginOptions {

    /**
     * 是否为自动登录（游客登录为 false）
     */
    private boolean autoLogin;

    private LoginOptions(LoginOptionsBuilder builder) {
        this.autoLogin = builder.autoLogin;
    }

    public static class LoginOptionsBuilder {
        private boolean autoLogin;

        public LoginOptionsBuilder setAutoLogin(boolean autoLogin) {
            this.autoLogin = autoLogin;
            return this;
        }

        public LoginOptions build() {
            // The builder's value is copied, so changing the builder afterwards does not affect
            // options already built.
            return new LoginOptions(this);
        }
    }
}

/*
 * Data shape of the decrypted login reply: status code, message, token and invite flag at the top
 * level, plus account details in data with one InfoBean per platform linked to the account. Most
 * members have only getters, so the values come from deserialization rather than from setters.
 */
package com.selritro.busniess.login.bean;

import java.util.List;

/**
 * 登录接口的返回（解密后的 JSON）
 */
public class LoginResponseInfo {

    /**
     * "0" 成功，"-5" 需要滑块验证，"96" 需确认重新注册
     */
    private String code;

    private String msg;

    /**
     * 登录 token
     */
    private String token;

    /**
     * "1" 表示已填写过邀请码
     */
    private String have_invited;

    private DataBean data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Compared as a string: only "1" means an invite code was entered.
     */
    public String getHave_invited() {
        return have_invited;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Account identifiers of the logged-in user; all are kept as strings, the mobile number
     * included.
     */
    public static class DataBean {
        private String accid;
        private String tsid;
        private String muid;
        private String mobile;
        private String openid;
        private String invite_code;
        /**
         * 账号下各平台的信息，每个 usertype 一条
         */
        private List<InfoBean> info;

        public String getAccid() {
            return accid;
        }

        public String getTsid() {
            return tsid;
        }

        public String getMuid() {
            return muid;
        }

        public String getMobile() {
            return mobile;
        }

        public String getOpenid() {
            return openid;
        }

        public String getInvite_code() {
            return invite_code;
        }

        /**
         * invite_code is the only DataBean field with a setter, so it alone can be changed locally
         * after parsing.
         */
        public void setInvite_code(String invite_code) {
            this.invite_code = invite_code;
        }

        public List<InfoBean> getInfo() {
            return info;
        }

        /**
         * One entry per platform linked to the account, told apart by usertype; the profile fields
         * can differ from entry to entry.
         */
        public static class InfoBean {
            private String nickname;
            private String figureurl;
            private String accountname;
            /**
             * "0"/"1"/"2"
             */
            private String sex;
            /**
             * 0 游客，1 手机，2 微信
             */
            private String usertype;
            private String createtime;

            public String getNickname() {
                return nickname;
            }

            public String getFigureurl() {
                return figureurl;
            }

            public String getAccountname() {
                return accountname;
            }

            public String getSex() {
                return sex;
            }

            /**
             * Returned as a string, so compare it with "0", "1" or "2" rather than with ints.
             */
            public String getUsertype() {
                return usertype;
            }

            /**
             * The raw string from the reply; no date parsing happens here.
             */
            public String getCreatetime() {
                return createtime;
            }
        }
    }
}

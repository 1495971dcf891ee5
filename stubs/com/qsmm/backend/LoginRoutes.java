// Stand-in for the backend's login endpoints (/txqmould_ucenter/login/...).
package com.qsmm.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in endpoints of the login part. It keeps accounts (a visitor account per device id, a
 * member per mobile number or WeChat unionid), the tokens it handed out, and the SMS codes it
 * "sent": a code is printed to the log ("[backend] SMS code ...") and can be read back with
 * {@link #smsCode(String)}. A code lasts 10 minutes and is used once. After 3 wrong codes for a
 * number, mobileLogin asks for the slide captcha ("-5") until a request brings its rid. Token
 * endpoints answer "107" for a token it does not know ({@link #expireToken(String)} drops one).
 */
public class LoginRoutes {

    static final String BASE = "/txqmould_ucenter/login/";
    static final long CODE_LIFE = 10 * 60 * 1000L;

    /** One account. info holds one entry per usertype (0 visitor, 1 mobile, 2 WeChat). */
    public static class Account {
        public String accid, tsid, muid, mobile, openid, inviteCode;
        public final Map<String, JSONObject> info = new LinkedHashMap<>();
        /** A visitor account that has not been bound to a mobile or WeChat yet. */
        public boolean visitor;
    }

    private static final Map<String, Account> accounts = new ConcurrentHashMap<>();
    private static final Map<String, String> byMobile = new ConcurrentHashMap<>();
    private static final Map<String, String> byUnionid = new ConcurrentHashMap<>();
    private static final Map<String, String> byDevice = new ConcurrentHashMap<>();
    private static final Map<String, String> byToken = new ConcurrentHashMap<>();
    /** mobile → {code, type, time sent} */
    private static final Map<String, String[]> codes = new ConcurrentHashMap<>();
    private static final Map<String, Integer> wrongCodes = new ConcurrentHashMap<>();
    private static final Random random = new Random();

    /** The last SMS code sent to the number and not used yet, or null. */
    public static String smsCode(String mobile) {
        String[] code = codes.get(mobile);
        return code == null ? null : code[0];
    }

    /** The account a token belongs to, or null. */
    public static Account accountOfToken(String token) {
        String accid = token == null ? null : byToken.get(token);
        return accid == null ? null : accounts.get(accid);
    }

    public static Account accountOfMobile(String mobile) {
        String accid = byMobile.get(mobile);
        return accid == null ? null : accounts.get(accid);
    }

    /** Makes the token known for the account accid (made if new), as a login would. */
    public static void knowToken(String token, String accid) {
        Account account = new Account();
        account.accid = accid;
        accounts.putIfAbsent(accid, account);
        byToken.put(token, accid);
    }

    /** Makes the token unknown, so its next use answers "107". */
    public static void expireToken(String token) {
        byToken.remove(token);
    }

    /** Forgets every account, token and code (tests start from empty data). */
    public static void reset() {
        accounts.clear();
        byMobile.clear();
        byUnionid.clear();
        byDevice.clear();
        byToken.clear();
        codes.clear();
        wrongCodes.clear();
    }

    static void register() {
        BackendServer.java(BASE + "verificationCode", request -> {
            String mobile = request.param("mobile"), type = request.param("type");
            if (!mobile.matches("1\\d{10}")) {
                return answer("-1", "请输入正确的手机号").toString();
            }
            if (!"login".equals(type) && !"bind".equals(type)) {
                return answer("-1", "验证码类型错误").toString();
            }
            String code = String.format(Locale.US, "%06d", random.nextInt(1000000));
            codes.put(mobile, new String[]{code, type, String.valueOf(System.currentTimeMillis())});
            System.out.println("[backend] SMS code " + code + " for " + mobile + " (" + type + ")");
            return answer("0", "验证码已发送").toString();
        });
        BackendServer.java(BASE + "mobileLogin", request -> {
            String mobile = request.param("mobile");
            String rid = request.param("rid");
            if (wrongCodes.getOrDefault(mobile, 0) >= 3 && (rid.isEmpty() || "null".equals(rid))) {
                return answer("-5", "请完成滑块验证").toString();
            }
            String error = useCode(mobile, request.param("smsCode"), "login");
            if (error != null) {
                return error;
            }
            Account account = accountOfMobile(mobile);
            if (account == null) {
                account = newAccount(false);
                bindMobile(account, mobile);
            }
            return loginAnswer(account, "登录成功");
        });
        BackendServer.java(BASE + "deviceLogin", request -> {
            String device = request.param("deviceid");
            String accid = device.isEmpty() || "null".equals(device) ? null : byDevice.get(device);
            Account account = accid == null ? null : accounts.get(accid);
            if (account != null && !account.visitor) {
                return answer("10", "该设备已有登录账号").toString();
            }
            if (account == null) {
                account = newAccount(true);
                account.info.put("0", info("游客", "", account.accid, "0", "0"));
                if (!device.isEmpty() && !"null".equals(device)) {
                    byDevice.put(device, account.accid);
                }
            }
            return loginAnswer(account, "登录成功");
        });
        BackendServer.java(BASE + "isExist", request -> {
            String name = request.param("accountname");
            Map<String, String> index = "2".equals(request.param("usertype")) ? byUnionid : byMobile;
            return (index.containsKey(name) ? answer("0", "账号已存在") : answer("2", "账号可用")).toString();
        });
        BackendServer.java(BASE + "otherLogin", request -> {
            String unionid = request.param("unionid");
            if (unionid.isEmpty() || "null".equals(unionid)) {
                return answer("-1", "授权信息不完整").toString();
            }
            String accid = byUnionid.get(unionid);
            Account account = accid == null ? null : accounts.get(accid);
            if (account == null) {
                account = newAccount(false);
            }
            bindOther(account, request);
            return loginAnswer(account, "登录成功");
        });
        BackendServer.java(BASE + "bindOther", request -> {
            Account account = accountOfToken(request.headers.getFirst("token"));
            if (account == null) {
                return answer("107", "登录已过期").toString();
            }
            String unionid = request.param("unionid");
            String owner = byUnionid.get(unionid);
            if (unionid.isEmpty() || "null".equals(unionid)) {
                return answer("-1", "授权信息不完整").toString();
            }
            if (owner != null && !owner.equals(account.accid)) {
                return answer("-4", "该微信已绑定其他账号").toString();
            }
            bindOther(account, request);
            return answer("0", "绑定成功").put("id", account.inviteCode).toString();
        });
        BackendServer.java(BASE + "bindingMobile", request -> {
            Account account = accountOfToken(request.headers.getFirst("token"));
            if (account == null) {
                return answer("107", "登录已过期").toString();
            }
            String mobile = request.param("mobile");
            String error = useCode(mobile, request.param("smsCode"), "bind");
            if (error != null) {
                return error;
            }
            Account owner = accountOfMobile(mobile);
            if (owner != null && owner != account) {
                return answer("-4", "该手机号已绑定其他账号").toString();
            }
            bindMobile(account, mobile);
            return answer("0", "绑定成功").put("id", account.inviteCode).toString();
        });
        BackendServer.java(BASE + "getUserInfo", request -> {
            Account account = accountOfToken(request.headers.getFirst("token"));
            if (account == null) {
                return answer("107", "登录已过期").toString();
            }
            return answer("0", "").put("datas", new JSONArray().put(data(account))).toString();
        });
    }

    /** null when the code is the one sent for this use, else the answer to give. */
    private static String useCode(String mobile, String smsCode, String type) throws Exception {
        String[] sent = codes.get(mobile);
        if (sent == null || !sent[1].equals(type)
                || System.currentTimeMillis() - Long.parseLong(sent[2]) > CODE_LIFE) {
            return answer("-2", "验证码已失效，请重新获取").toString();
        }
        if (!sent[0].equals(smsCode)) {
            wrongCodes.merge(mobile, 1, Integer::sum);
            return answer("-3", "验证码错误").toString();
        }
        codes.remove(mobile);
        wrongCodes.remove(mobile);
        return null;
    }

    private static synchronized Account newAccount(boolean visitor) {
        Account account = new Account();
        account.accid = String.valueOf(100000 + accounts.size() + 1);
        account.tsid = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        account.muid = "m" + account.accid;
        account.inviteCode = Long.toString(Long.parseLong(account.accid) * 7919, 36).toUpperCase(Locale.US);
        account.visitor = visitor;
        accounts.put(account.accid, account);
        return account;
    }

    private static void bindMobile(Account account, String mobile) throws Exception {
        account.mobile = mobile;
        account.visitor = false;
        String nickname = mobile.substring(0, 3) + "****" + mobile.substring(7);
        account.info.put("1", info(nickname, "", mobile, "0", "1"));
        byMobile.put(mobile, account.accid);
    }

    private static void bindOther(Account account, BackendServer.Request request) throws Exception {
        String usertype = request.param("usertype");
        account.openid = request.param("openid");
        account.visitor = false;
        account.info.put(usertype, info(request.param("nickname"), request.param("figureurl"),
                request.param("unionid"), request.param("sex"), usertype));
        byUnionid.put(request.param("unionid"), account.accid);
    }

    private static JSONObject info(String nickname, String figureurl, String accountname, String sex,
                                   String usertype) throws Exception {
        return new JSONObject().put("nickname", nickname).put("figureurl", figureurl)
                .put("accountname", accountname).put("sex", sex).put("usertype", usertype)
                .put("createtime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
    }

    private static JSONObject data(Account account) throws Exception {
        JSONArray info = new JSONArray();
        for (JSONObject entry : account.info.values()) {
            info.put(entry);
        }
        return new JSONObject().put("accid", account.accid).put("tsid", account.tsid)
                .put("muid", account.muid).put("mobile", account.mobile == null ? "" : account.mobile)
                .put("openid", account.openid == null ? "" : account.openid)
                .put("invite_code", account.inviteCode).put("info", info);
    }

    /** A LoginResponseInfo with a new token for the account. */
    private static String loginAnswer(Account account, String msg) throws Exception {
        String token = UUID.randomUUID().toString().replace("-", "");
        byToken.put(token, account.accid);
        return answer("0", msg).put("token", token).put("have_invited", "").put("data", data(account)).toString();
    }

    static JSONObject answer(String code, String msg) throws Exception {
        return new JSONObject().put("code", code).put("msg", msg);
    }
}

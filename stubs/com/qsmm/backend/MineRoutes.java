// Stand-in for the backend's mine-tab endpoints: the bonus balance and the system notices.
package com.qsmm.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in endpoints of the mine part, kept per account: the gold balance with its cny:gold
 * proportion (/bonus/selectBouns, Java cipher, the account of the token header as the login
 * routes know it, "107" for a token they do not know) and the system notices (/notice/index, PHP
 * cipher, session in "lt", the common field accid). A new account starts with no gold and one
 * welcome notice. Without a token or session the answer is a failure ("0" / "-1").
 */
public class MineRoutes {

    static final String PROPORTION = "1:10000";

    /** One account's data. */
    public static class Account {
        public int balance;
        public final List<JSONObject> notices = new ArrayList<>();
        int nextId = 1;

        /** Adds a notice (newest first) and returns it. */
        public synchronized JSONObject addNotice(String title, String content, String gowhere, String url) {
            try {
                JSONObject notice = new JSONObject()
                        .put("id", String.valueOf(nextId++))
                        .put("title", title)
                        .put("content", content)
                        .put("crt", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date()))
                        .put("gowhere", gowhere)
                        .put("url", url);
                notices.add(0, notice);
                return notice;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static final Map<String, Account> accounts = new ConcurrentHashMap<>();

    /** The account's data, made on first use with the welcome notice. */
    public static Account account(String accid) {
        Account account = accounts.get(accid);
        if (account == null) {
            account = new Account();
            account.addNotice("欢迎使用", "记录经期，关爱自己。每天都有好心情。", "0", "");
            accounts.put(accid, account);
        }
        return account;
    }

    /** Forgets every account (tests start from empty data). */
    public static void reset() {
        accounts.clear();
    }

    static void register() {
        BackendServer.java("/txqmould_ucenter/bonus/selectBouns", request -> {
            String token = request.headers.getFirst("token");
            if (token == null || token.isEmpty()) {
                return new JSONObject().put("stat", "0").toString();
            }
            LoginRoutes.Account owner = LoginRoutes.accountOfToken(token);
            if (owner == null) {
                return LoginRoutes.answer("107", "登录已过期").toString();
            }
            Account account = account(owner.accid);
            return new JSONObject().put("stat", "1").put("balance", account.balance)
                    .put("proportion", PROPORTION).toString();
        });
        BackendServer.php("/notice/index", request -> {
            if (request.param("lt").isEmpty()) {
                return new JSONObject().put("code", "-1").put("msg", "未登录").toString();
            }
            Account account = account(request.param("accid"));
            synchronized (account) {
                return new JSONObject().put("code", "0").put("data", new JSONArray(account.notices)).toString();
            }
        });
    }
}

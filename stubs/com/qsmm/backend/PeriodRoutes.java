// Stand-in for the backend's period endpoints (/MensesData/...) and the baby growth data files.
package com.qsmm.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in endpoints of the period part, kept per account (the common field accid): body data
 * (birthday, cycle, period days, last start), the period records {st, end, mensesId} answered
 * newest first, and the life stage. Dates are yyyyMMdd. The ovulation day is set 14 days before
 * the next period, with a fertile window of 5 days before and 4 after it. A start or end after
 * the server's today answers "-5" (phone time wrong). The baby data files /baby/NNNN.json hold
 * 20 days each (file n: days 20n-19 .. 20n) with height and weight ranges computed from the day.
 */
public class PeriodRoutes {

    static final String OVU_DAY = "14", OVU_ST = "5", OVU_END = "4";

    /** One account's data. */
    public static class Account {
        public Map<String, String> body;
        public final List<Map<String, String>> records = new ArrayList<>();
        public String stage;
        int nextId = 1;
    }

    private static final Map<String, Account> accounts = new ConcurrentHashMap<>();

    /** The account's data, made empty on first use. */
    public static Account account(String accid) {
        Account account = accounts.get(accid);
        if (account == null) {
            account = new Account();
            accounts.put(accid, account);
        }
        return account;
    }

    /** Forgets every account (tests start from empty data). */
    public static void reset() {
        accounts.clear();
    }

    static void register() {
        BackendServer.java("/MensesData/bodyData.out", request -> {
            Account account = account(request.param("accid"));
            synchronized (account) {
                if (account.body == null) {
                    return new JSONObject().put("code", "-3").toString();
                }
                return new JSONObject().put("code", "0").put("body", new JSONObject(account.body)).toString();
            }
        });
        BackendServer.java("/MensesData/crtBody.in", PeriodRoutes::saveBody);
        BackendServer.java("/MensesData/udtBody.in", PeriodRoutes::saveBody);
        BackendServer.java("/MensesData/lastMenses.out", request -> {
            Account account = account(request.param("accid"));
            synchronized (account) {
                JSONObject answer = new JSONObject().put("menses", menses(account));
                if (account.records.isEmpty()) {
                    return answer.put("code", "-3").toString();
                }
                answer.put("code", "0").put("lastdet", new JSONObject(account.records.get(0)));
                if (account.records.size() > 1) {
                    answer.put("lastdetbf", new JSONObject(account.records.get(1)));
                }
                return answer.toString();
            }
        });
        BackendServer.java("/MensesData/hisMenses.out", request -> {
            Account account = account(request.param("accid"));
            synchronized (account) {
                JSONArray list = new JSONArray();
                for (Map<String, String> record : account.records) {
                    list.put(new JSONObject(record));
                }
                return new JSONObject().put("code", "0").put("menses", menses(account)).put("mensesdet", list).toString();
            }
        });
        BackendServer.java("/MensesData/crtMensesData.in", request -> {
            Account account = account(request.param("accid"));
            String error = checkDates(request.param("st"), request.param("end"));
            if (error != null) {
                return new JSONObject().put("code", error).toString();
            }
            synchronized (account) {
                String id = String.valueOf(account.nextId++);
                addRecord(account, request.param("st"), request.param("end"), id);
                return new JSONObject().put("code", "0").put("mensesId", id).toString();
            }
        });
        BackendServer.java("/MensesData/udtMensesData.in", request -> {
            Account account = account(request.param("accid"));
            String error = checkDates(request.param("st"), request.param("end"));
            if (error != null) {
                return new JSONObject().put("code", error).toString();
            }
            synchronized (account) {
                Map<String, String> record = find(account, request.param("mensesId"));
                if (record == null) {
                    return new JSONObject().put("code", "-1").toString();
                }
                record.put("st", request.param("st"));
                record.put("end", request.param("end"));
                sort(account);
                return new JSONObject().put("code", "0").toString();
            }
        });
        BackendServer.java("/MensesData/delMensesData.in", request -> {
            Account account = account(request.param("accid"));
            synchronized (account) {
                Map<String, String> record = find(account, request.param("mensesId"));
                if (record == null) {
                    return new JSONObject().put("code", "-1").toString();
                }
                account.records.remove(record);
                return new JSONObject().put("code", "0").toString();
            }
        });
        BackendServer.java("/MensesData/updateStage.in", request -> {
            String stage = request.param("stage");
            if (!"1".equals(stage) && !"2".equals(stage)) {
                return new JSONObject().put("code", "-1").toString();
            }
            account(request.param("accid")).stage = stage;
            return new JSONObject().put("code", "0").toString();
        });
        for (int n = 1; n <= 60; n++) {
            final int file = n;
            BackendServer.plain(String.format("/baby/%04d.json", n), request -> babyDays(file));
        }
    }

    /**
     * Saves the body data. Without any record yet, the last start date becomes the first record,
     * lasting the given period days.
     */
    private static String saveBody(BackendServer.Request request) throws Exception {
        Account account = account(request.param("accid"));
        Map<String, String> body = new LinkedHashMap<>();
        for (String name : new String[]{"birthday", "phyCycle", "mensesCycle", "lastStDate"}) {
            body.put(name, request.param(name));
        }
        int cycle = toInt(body.get("phyCycle")), days = toInt(body.get("mensesCycle"));
        if (parse(body.get("birthday")) == null || cycle <= 0 || days <= 0) {
            return new JSONObject().put("code", "-1").toString();
        }
        String start = body.get("lastStDate");
        String end = parse(start) == null ? null : format(parse(start).getTime() + (days - 1) * 86400000L);
        synchronized (account) {
            account.body = body;
            if (account.records.isEmpty() && end != null && checkDates(start, end) == null) {
                addRecord(account, start, end, String.valueOf(account.nextId++));
            }
        }
        return new JSONObject().put("code", "0").toString();
    }

    private static JSONObject menses(Account account) throws Exception {
        JSONObject menses = new JSONObject();
        if (account.body == null) {
            return menses.put("setFlag", 0).put("phyCycle", 0).put("mensesCycle", 0)
                    .put("ovuDay", 0).put("ovuSt", 0).put("ovuEnd", 0);
        }
        return menses.put("setFlag", 1).put("phyCycle", toInt(account.body.get("phyCycle")))
                .put("mensesCycle", toInt(account.body.get("mensesCycle")))
                .put("ovuDay", toInt(OVU_DAY)).put("ovuSt", toInt(OVU_ST)).put("ovuEnd", toInt(OVU_END));
    }

    /** null when both dates are valid, start before end and start not after today. */
    private static String checkDates(String start, String end) {
        java.util.Date st = parse(start), en = parse(end);
        if (st == null || en == null || !st.before(en)) {
            return "-1";
        }
        if (st.getTime() > System.currentTimeMillis()) {
            return "-5";
        }
        return null;
    }

    private static void addRecord(Account account, String start, String end, String id) {
        Map<String, String> record = new HashMap<>();
        record.put("st", start);
        record.put("end", end);
        record.put("mensesId", id);
        account.records.add(record);
        sort(account);
    }

    private static void sort(Account account) {
        Collections.sort(account.records, (a, b) -> b.get("st").compareTo(a.get("st")));
    }

    private static Map<String, String> find(Account account, String id) {
        for (Map<String, String> record : account.records) {
            if (record.get("mensesId").equals(id)) {
                return record;
            }
        }
        return null;
    }

    /** Baby growth ranges: the median curve of the day, 10% either side; girls 4% below boys. */
    private static String babyDays(int file) throws Exception {
        JSONArray days = new JSONArray();
        for (int day = file * 20 - 19; day <= file * 20; day++) {
            double weight = 3.3 + 7.0 * (1 - Math.exp(-day / 250.0));
            double height = 50 + 32 * (1 - Math.exp(-day / 320.0));
            days.put(new JSONObject()
                    .put("day", String.valueOf(day))
                    .put("summary", "宝宝出生第" + day + "天")
                    .put("boy", range(weight, height))
                    .put("girl", range(weight * 0.96, height * 0.96)));
        }
        return days.toString();
    }

    private static JSONObject range(double weight, double height) throws Exception {
        return new JSONObject().put("minw", round(weight * 0.9)).put("maxw", round(weight * 1.1))
                .put("minh", round(height * 0.95)).put("maxh", round(height * 1.05));
    }

    private static double round(double value) {
        return Math.round(value * 10) / 10.0;
    }

    private static java.util.Date parse(String date) {
        if (date == null || !date.matches("\\d{8}")) {
            return null;
        }
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
            format.setLenient(false);
            return format.parse(date);
        } catch (ParseException e) {
            return null;
        }
    }

    private static String format(long millis) {
        return new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new java.util.Date(millis));
    }

    private static int toInt(String value) {
        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
            return 0;
        }
    }
}

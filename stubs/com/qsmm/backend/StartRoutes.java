// Stand-in for the backend's task-centre mission endpoints that the start-up popups use: the
// mission list (newcomer status) and the mission confirm (newcomer red-packet reward).
package com.qsmm.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Missions kept per account (the common field accid) and mission id. A mission starts open
 * (missionstatus "0"); confirming it gives its reward once and closes it ("2"); a second confirm
 * answers code "-1". Both are Java-cipher endpoints under the luck-bubble host.
 */
public class StartRoutes {

    /** Reward of a confirmed mission. */
    public static final int REWARD = 888;

    /** accid + "|" + mission id -> missionstatus */
    private static final Map<String, String> status = new ConcurrentHashMap<>();

    /** Sets a mission's status for an account (tests start a user where they need). */
    public static void setStatus(String accid, String missionId, String missionStatus) {
        status.put(accid + "|" + missionId, missionStatus);
    }

    public static String status(String accid, String missionId) {
        String value = status.get(accid + "|" + missionId);
        return value == null ? "0" : value;
    }

    /** Forgets every mission (tests start from empty data). */
    public static void reset() {
        status.clear();
    }

    static void register() {
        BackendServer.java("/taskcenter/hplanet/api/getlist/missionlist/v1", request -> {
            String missionId = request.param("appmissionid");
            JSONObject task = new JSONObject()
                    .put("minterval", 0)
                    .put("appmissionid", Integer.parseInt(missionId))
                    .put("missionstatus", status(request.param("accid"), missionId))
                    .put("sortidx", 1)
                    .put("currewardnum", REWARD)
                    .put("resttime", 0);
            return new JSONObject().put("code", "0").put("data", new JSONArray().put(task)).toString();
        });
        BackendServer.java("/taskcenter/hplanet/api/confirm/normalMission/v1", request -> {
            String accid = request.param("accid");
            String missionId = request.param("appmissionid");
            if ("2".equals(status(accid, missionId))) {
                return new JSONObject().put("code", "-1").toString();
            }
            setStatus(accid, missionId, "2");
            JSONObject data = new JSONObject()
                    .put("missionstatus", "2")
                    .put("maxtimes", "1")
                    .put("completedtime", "1")
                    .put("countermax", "1")
                    .put("finishtimes", "1")
                    .put("isallowextra", "0")
                    .put("rewardnum", String.valueOf(REWARD));
            return new JSONObject().put("code", "0").put("data", data).toString();
        });
    }
}

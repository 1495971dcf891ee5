// Stand-in for the backend's statistics log-upload endpoints.
package com.qsmm.backend;

/**
 * Stand-in endpoints of the statistics log uploads (UrlConstants *_LOG_URL and friends): each
 * keeps what it receives (BackendServer.received(path)) and answers {"status":"0"}.
 */
class LogRoutes {

    static final String[] PATHS = {
            "/apppubliclogs/spamuserlog", "/apppubliclogs_act/activity2", "/apppubliclogs/button",
            "/apppubliclogs/ontime", "/apppubliclogs/applist", "/apppubliclogs/install",
            "/apppubliclogs/shareinstall", "/apppubliclogs/open", "/appstatistics/socketstate",
            "/apppubliclogs/push"
    };

    static void register() {
        for (String path : PATHS) {
            BackendServer.plain(path, request -> "{\"status\":\"0\",\"msg\":\"ok\"}");
        }
    }
}

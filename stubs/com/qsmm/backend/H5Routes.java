// Stand-in for the app's H5 web pages.
package com.qsmm.backend;

import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the H5 pages the app opens (the *_h5_url / *_url page strings of net.xml and
 * h5.xml, and the task centre's pages under make_money/): each is a plain page whose title and
 * text are its name. The pages' scripts are not part of the stand-in; under test, the bridge
 * methods are called as a page would call them.
 */
class H5Routes {

    static final String[] PAGES = {
            "withdrawal", "wallet", "invite_friend", "input_code", "service_agreement", "privacy_policy",
            "about_us", "common_problems", "strategies_to_make_money", "strategies_to_make_money_baby",
            "tips", "directions", "boyfriend", "lipstick_game", "lipstick_huodong",
            "make_money/taskcenter", "make_money/login",
            "vip", "recharge", "sign", "share", "wallpaper", "create_folder", "folder_animation",
            "photo_animation", "wuxia", "life_notes", "growth_data"
    };

    static void register() {
        for (String page : PAGES) {
            String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + page
                    + "</title></head><body><p>" + page + "</p></body></html>";
            BackendServer.file("/h5/" + page + ".html", "text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
        }
    }
}

// Stand-in for the ShareInstall SDK's entry class (obfuscated name b_2), which no registry here
// serves. No install came through a share link here, so the install parameters it answers with are
// an empty JSON object; it makes no network call.
package com.sh.sdk.shareinstall;

import android.content.Context;

public class b_2 {

    private static final b_2 INSTANCE = new b_2();

    private b_2() {
    }

    public static b_2 a() {
        return INSTANCE;
    }

    /** Init. */
    public void a(Context context) {
    }

    /** Asks for the install parameters. */
    public void a(com.sh.sdk.shareinstall.d.a listener) {
        listener.a("{}");
    }
}

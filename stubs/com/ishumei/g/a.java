// Stand-in for the Shumei anti-fraud SDK's main class (obfuscated name a, the SmAntiFraud role),
// which no registry here serves. It makes no network call and needs none of its options: create
// gives this run a device id made on the spot, and b() hands it out ("" before create).
package com.ishumei.g;

import android.content.Context;

import java.util.UUID;

public class a {

    private static String deviceId = "";

    /** Create. */
    public static synchronized void a(Context context, b option) {
        if (deviceId.isEmpty()) {
            deviceId = UUID.randomUUID().toString().replace("-", "");
        }
    }

    /** The device id. */
    public static synchronized String b() {
        return deviceId;
    }

    /** Options for create. */
    public static class b {

        /** Organization. */
        public void a(String organization) {
        }

        /** Channel. */
        public void b(String channel) {
        }
    }
}

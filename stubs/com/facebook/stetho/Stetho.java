// Stand-in for Facebook's Stetho debug bridge (com.facebook.stetho:stetho), which no registry here
// serves. RetrofitClient calls it in debug builds only; there is no inspector to start.
package com.facebook.stetho;

import android.content.Context;

public class Stetho {

    public static void initializeWithDefaults(Context context) {
    }
}

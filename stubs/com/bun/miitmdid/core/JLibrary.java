// Stand-in for the MIIT/MSA mdid SDK's JLibrary (msa_mdid AAR), which no registry here serves.
// The real one loads the SDK's native part; there is none here.
package com.bun.miitmdid.core;

import android.content.Context;

public class JLibrary {

    public static void InitEntry(Context context) {
    }
}

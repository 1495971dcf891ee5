// Stand-in for the MIIT/MSA mdid SDK's MdidSdkHelper (msa_mdid AAR), which no registry here serves.
// This device supports no ids: the listener is told so at once, with a supplier whose ids are empty.
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;

public class MdidSdkHelper {

    /**
     * The context and isLogOn go unused in this stub; the real SDK uses the context to query the
     * device.
     */
    public static void InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        listener.OnSupport(false, new IdSupplier() {
            @Override
            public String getOAID() {
                return "";
            }

            @Override
            public String getAAID() {
                return "";
            }
        });
    }
}

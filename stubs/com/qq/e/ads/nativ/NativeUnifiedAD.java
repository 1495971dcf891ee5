// Stand-in for the GDT ad SDK's NativeUnifiedAD (GDTSDK AAR), which no registry here serves.
// No network: a load answers at once through the listener passed, with one ad made from the
// position id.
package com.qq.e.ads.nativ;

import android.content.Context;

import com.qq.e.ads.cfg.BrowserType;

import java.util.ArrayList;
import java.util.List;

public class NativeUnifiedAD {

    private final String posId;
    private final NativeADUnifiedListener listener;

    public NativeUnifiedAD(Context context, String appId, String posId, NativeADUnifiedListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void setBrowserType(BrowserType browserType) {
    }

    /**
     * count is ignored: one ad comes back however many are asked for.
     */
    public void loadData(int count) {
        List<NativeUnifiedADData> ads = new ArrayList<>();
        ads.add(new NativeUnifiedADData(posId));
        listener.onADLoaded(ads);
    }
}

// Stand-in for the GDT ad SDK's NativeADEventListener (GDTSDK AAR), which no registry here serves:
// exposure, click, error and app-status events of a native ad.
package com.qq.e.ads.nativ;

import com.qq.e.comm.util.AdError;

public interface NativeADEventListener {

    void onADExposed();

    void onADClicked();

    void onADError(AdError error);

    void onADStatusChanged();
}

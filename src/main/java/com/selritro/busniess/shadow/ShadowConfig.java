package com.selritro.busniess.shadow;

import android.app.Application;
import android.support.shadow.AppHelper;
import android.support.shadow.ShadowLabels;
import android.support.shadow.strategy.AdSdkInitializer;

import com.qsmm.taxingqiu.R;

/**
 * 阴影相关配置
 */
public class ShadowConfig {
    /**
     * The labels are resolved once, when the class loads. AppHelper's app context must therefore
     * be available before ShadowConfig is first touched. The flag picks one of two string sets.
     */
    private static final boolean useAltStrings = AppHelper.isAltStrings();

    public static final String primaryLabel = AppHelper.getContext().getString(useAltStrings ? R.string.cx : R.string.cw);
    public static final String secondaryLabel = AppHelper.getContext().getString(useAltStrings ? R.string.iw : R.string.iv);
    public static final String tertiaryLabel = AppHelper.getContext().getString(useAltStrings ? R.string.hk : R.string.hj);

    public static void init(Application application) {
        // The labels are set before AdSdkInitializer initializes the SDK; keep this order.
        ShadowLabels.setPrimaryLabel(primaryLabel);
        ShadowLabels.setSecondaryLabel(secondaryLabel);
        ShadowLabels.setTertiaryLabel(tertiaryLabel);
        AdSdkInitializer.getAdManager(application);
    }
}

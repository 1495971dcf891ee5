/*
 * Fills in the device OAID, and an AAID alongside it, when no OAID is stored yet, using
 * MdidSdkHelper on Android P and above. When a new OAID is stored, it reports it through
 * OaidReporter and, if the app_oaid_open_log_flag preference is set, logs statistics event "2";
 * the callback runs after the SDK answers with a supplier.
 */
package com.base.business.stats;

import android.os.Build;
import android.text.TextUtils;

import com.base.business.AppContext;
import com.base.business.app.device.ExtendedDeviceInfo;
import com.base.business.common.storage.PreferenceHelper;
import com.base.business.analytics.report.OaidReporter;
import com.base.business.stats.report.StatEventLogger;
import com.base.lib.common.utils.Md5Utils;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;

import java.util.UUID;

public class DeviceIdHelper {

    public interface DeviceIdCallback{

        void onComplete();
    }

    public static synchronized void initDeviceIds(final DeviceIdCallback callback) {
        String oaid = ExtendedDeviceInfo.getOaid();
        // Nothing happens, and callback is not called, when an OAID is already stored or the API
        // level is below P.
        if (TextUtils.isEmpty(oaid)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                MdidSdkHelper.InitSdk(AppContext.getContext(), true, new IIdentifierListener() {
                    @Override
                    public void OnSupport(boolean isSupport, IdSupplier _supplier) {
                        // A null supplier ends the call here, also without calling callback.
                        if (_supplier == null) {
                            return;
                        }
                        String oaid = _supplier.getOAID();
                        String aaid = _supplier.getAAID();
                        String _aaid = ExtendedDeviceInfo.getAaid();
                        String _oaid = ExtendedDeviceInfo.getOaid();
                        boolean isOaidChanged = false;
                        // generate an id when the supplier returns none or this fixed invalid value
                        if (TextUtils.isEmpty(aaid) || "B610D17F7D7458C0561D9312C067F688".equals(aaid)) {
                            // The fallback id is the MD5 of the current time joined with a random
                            // UUID, so it differs on each call.
                            aaid = Md5Utils.md5(System.currentTimeMillis() + UUID.randomUUID().toString());
                        }
                        // Values are written only when no OAID was stored and the SDK returned
                        // one; the AAID is stored alongside only if none was stored before, so an
                        // existing AAID is kept.
                        if (TextUtils.isEmpty(_oaid) && !TextUtils.isEmpty(oaid)) {
                            isOaidChanged = true;
                            PreferenceHelper.putString2("app_device_oaid", oaid);
                            if (TextUtils.isEmpty(_aaid)) {
                                PreferenceHelper.putString2("app_device_aaid", aaid);
                            }
                        }
                        if (isOaidChanged) {
                            OaidReporter.report();
                            boolean needReport = PreferenceHelper.getBoolean2("app_oaid_open_log_flag", false);
                            if (needReport) {
                                StatEventLogger.log("2");
                            }
                        }
                        if (callback != null) {
                            callback.onComplete();
                        }
                    }
                });
            }
        }
    }
}

/*
 * Acts as the Tinker application delegate. Once the base context is attached, it installs MultiDex
 * and, on Android P and later, calls JLibrary.InitEntry. In onCreate it sets up patching in every
 * process, then runs AppStartup only in the main process.
 */
package com.selritro;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.multidex.MultiDex;

import com.base.business.utils.ProcessUtils;
import com.bun.miitmdid.core.JLibrary;
import com.selritro.busniess.welcome.init.AppStartup;
import com.tencent.tinker.entry.DefaultApplicationLike;

public class BaseApplicationLike extends DefaultApplicationLike {

  public BaseApplicationLike(Application application, int tinkerFlags,
      boolean tinkerLoadVerifyFlag, long applicationStartElapsedTime,
      long applicationStartMillisTime, Intent tinkerResultIntent) {
    super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime,
        applicationStartMillisTime, tinkerResultIntent);
  }

  @Override
  public void onCreate() {
    super.onCreate();

    Application application = getApplication();
    Context context = application.getApplicationContext();

    TinkerHelper.init(this, context);

    // Secondary processes stop here after patch setup, so AppStartup.init never runs in them.
    if (!ProcessUtils.isMainProcess(context))
      return;

    AppStartup.init(application);
  }

  @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
  @Override
  public void onBaseContextAttached(Context base) {
    super.onBaseContextAttached(base);
    // MultiDex.install runs before initMiitMdid so that classes outside the primary dex can be
    // loaded by what follows.
    MultiDex.install(base);
    initMiitMdid(base);
  }

  private static void initMiitMdid(final Context base) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
      try {
        JLibrary.InitEntry(base);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

}

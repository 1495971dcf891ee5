/*
 * Installs and launches other apps through the platform package manager. installFile hands an
 * existing APK to the system installer and then records the install time and package name through
 * AppHelper. launchApp starts a package's launcher activity, and isInstalled asks the package
 * manager whether a package is present.
 */
package android.support.shadow.download.install;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.shadow.AppHelper;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.File;

public class AppInstaller {

    /**
     * Returns false only when starting the launch activity throws SecurityException. When the
     * package has no launch intent, nothing is started and the result is still true.
     */
    public static boolean launchApp(Context context, String packageName){
        PackageManager pm = context.getPackageManager();
        Intent intent = pm.getLaunchIntentForPackage(packageName);
        if(intent != null){
            try{
                context.startActivity(intent);
                return true;
            }catch(SecurityException e){
                return false;
            }
        }
        return true;
    }

    public static void installFromPath(Context context, String filePath, String packageName){
        installFile(context, new File(filePath), packageName);
    }

    public static void installFile(Context context, File file, String packageName){
        if(file != null && file.exists()) {
            Intent intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // From Android N, apps targeting N or later may not pass a file URI to another app.
            // The APK is therefore shared as a content URI from the FileProvider authority, and
            // the read grant lets the installer open it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Uri uri = FileProvider.getUriForFile(
                        context,
                        "com.example.app.fileprovider",
                        file);
                intent.setData(uri);
            } else {
                intent.setData(Uri.fromFile(file));
            }
            context.startActivity(intent);
            // These values are saved only after the installer activity was started. A missing file
            // shows a toast and leaves both values untouched.
            AppHelper.putLong("install_time", System.currentTimeMillis());
            AppHelper.putString("install_package", packageName);
        }else{
            Toast.makeText(context, "安装包不存在", Toast.LENGTH_SHORT).show();
        }
    }

    public static boolean isInstalled(Context context, String packageName){
        boolean installed = false;
        if(TextUtils.isEmpty(packageName)){
            return installed;
        }
        PackageManager pManager = context.getPackageManager();
        try{
            // Throws NameNotFoundException when the package is absent, which leaves installed
            // false. An empty name returns false before any lookup.
            pManager.getPackageInfo(packageName, 0);
            installed = true;
        }catch(PackageManager.NameNotFoundException e){
            e.printStackTrace();
        }
        return installed;
    }
}

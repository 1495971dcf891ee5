/*
 * Two static checks. The first reports whether a named package is installed, treating an empty
 * name or the literal none as not installed. The second reports whether a map is null or has no
 * entries.
 */
package android.support.shadow.download.packageinfo;

import android.content.Context;
import android.support.shadow.AppHelper;
import android.text.TextUtils;

import java.util.Map;

public class PackageChecks {

    public static class InstalledChecker{

        public static boolean isInstalled(Context context, String packageName){
            if(!TextUtils.isEmpty(packageName) && !"none".equals(packageName)) {
                return AppHelper.isPackageInstalled(context, packageName);
            }
            return false;
        }
    }

    public static class EmptyMapChecker{
        public static boolean isEmpty(Map map){
            return map == null || map.size() <= 0;
        }
    }
}

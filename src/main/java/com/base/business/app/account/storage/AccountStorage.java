/*
 * Persists one AccountInfo as a Gson JSON string under the key "account" in the private
 * preferences file "txq_account", and reads it back. The SharedPreferences handle is fetched on
 * first use by either method and then kept in a static field.
 */
package com.base.business.app.account.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.base.business.app.account.bean.AccountInfo;
import com.google.gson.Gson;

public class AccountStorage {

    private static SharedPreferences prefs = null;

    public static void saveAccount(Context context, AccountInfo info) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("txq_account", Context.MODE_PRIVATE);
        }

        try {
            Gson gson = new Gson();
            String strContent = gson.toJson(info);
            // commit writes synchronously, so the data is on disk when saveAccount returns;
            // serialization errors are printed and swallowed.
            prefs.edit().putString("account", strContent).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static AccountInfo loadAccount(Context context) {
        AccountInfo info = null;
        if (prefs == null) {
            prefs = context.getSharedPreferences("txq_account", Context.MODE_PRIVATE);
        }
        String strContent = prefs.getString("account", "");
        // Returns null when nothing was stored or the JSON cannot be parsed, which AccountManager
        // treats as having no account.
        if (!TextUtils.isEmpty(strContent)) {
            try {
                Gson gson = new Gson();
                info = gson.fromJson(strContent, AccountInfo.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return info;
    }
}

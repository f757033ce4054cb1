/*
 * Keeps one package name in the app's private "fake_msg" preferences under a single key.
 * SmsUtils.getDefaultSmsIntent reads it to decide which messaging app a notification opens.
 */
package com.midedor.fake.message.service;

import android.content.Context;
import android.content.SharedPreferences;

public final class DefaultSmsPrefs {
    public static String getDefaultSmsPackage(Context context) {
        return getPrefs(context)
                .getString("default_sms_package_name", "");
    }

    /**
     * commit writes synchronously on the calling thread, and its success flag is ignored, so a
     * failed write goes unnoticed.
     */
    public static void setDefaultSmsPackage(Context context, String value) {
        getPrefs(context)
                .edit()
                .putString("default_sms_package_name", value)
                .commit();
    }

    public static SharedPreferences getPrefs(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("fake_msg", Context.MODE_PRIVATE);
        if (prefs == null) {
            prefs = context.getSharedPreferences("fake_msg", Context.MODE_PRIVATE);
        }
        if (prefs == null) {
            prefs = context.getSharedPreferences("fake_msg", Context.MODE_PRIVATE);
        }
        return prefs;
    }
}

/*
 * Handles MMS broadcasts: on KitKat or later, as reported by SmsUtils, it compares the default SMS
 * package with this app's package name.
 */
package com.midedor.fake.message.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;

import com.midedor.fake.message.service.SmsUtils;

public class MmsReceiver extends BroadcastReceiver {
    public MmsReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Telephony.Sms.getDefaultSmsPackage exists only from KitKat, so the version check guards
        // the call.
        if (SmsUtils.isKitKatOrLater()) {
            String defaultSmsPackage = Telephony.Sms.getDefaultSmsPackage(context);

            if (defaultSmsPackage.equals(context.getPackageName())) {

            }
        }


    }
}

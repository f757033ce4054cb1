/*
 * Handles incoming SMS broadcasts only while this app is the default SMS app on KitKat or later.
 * Each PDU becomes its own inbox MessageItem, with sender, timestamp, body and a contact name
 * looked up in the contacts provider, and each item goes to MessageDispatcher.display. PDUs are
 * not joined, so a long text sent in three segments produces three items.
 */
package com.midedor.fake.message.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import com.midedor.fake.message.model.MessageItem;
import com.midedor.fake.message.service.AnalyticsLogger;
import com.midedor.fake.message.service.MessageDispatcher;
import com.midedor.fake.message.service.SmsUtils;

public class SmsReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Default-app status and the Telephony.Sms API both need KitKat or later, so older devices
        // skip handling entirely.
        if (!SmsUtils.isKitKatOrLater()) {
            return;
        }

        String defaultSmsPackage = Telephony.Sms.getDefaultSmsPackage(context);

        // Processing stops unless this package is the current default SMS handler.
        if (!defaultSmsPackage.equals(context.getPackageName())) {
            return;
        }

        Bundle bundle = intent.getExtras();
        SmsMessage[] msgs = null;

        if (bundle != null) {
            // The "pdus" extra holds one raw byte array per message segment, and each array is
            // decoded by createFromPdu.
            Object[] pdus = (Object[]) bundle.get("pdus");
            msgs = new SmsMessage[pdus.length];

            for (int i = 0; i < msgs.length; i++) {
                msgs[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
            }

            for (SmsMessage msg : msgs) {


                MessageItem item = new MessageItem();
                item.setSmsMms(0);
                item.setType(Telephony.Sms.MESSAGE_TYPE_INBOX);
                item.setSendDate(msg.getTimestampMillis());
                item.setNumber(msg.getDisplayOriginatingAddress());
                item.setName(lookupContactName(context, item.getNumber()));
                item.setBody(msg.getDisplayMessageBody());

                MessageDispatcher.display(context, item);
            }
        }
    }

    /**
     * Get the name of a phone number
     *
     * @param context     the application's context
     * @param phoneNumber the phone number to look up
     * @return the name
     */

    private static String lookupContactName(Context context, String phoneNumber) {
        Cursor cursor = null;
        String name = "";

        try {
            // The phones view of the contacts provider is matched on data1, the stored number, by
            // exact string equality, so "+15550100" and "5550100" do not match each other.
            cursor = context.getContentResolver().query(Uri.parse("content://com.android.contacts/data/phones"), null, "data1  = ?", new String[]{String.valueOf(phoneNumber)}, null);

            if (cursor != null) {
                if (cursor.moveToNext()) {
                    // Only the first matching row is used; the "" prefix turns a null display name
                    // into the text "null".
                    name = "" + cursor.getString(cursor.getColumnIndexOrThrow("display_name"));
                }
            }
        } catch (Exception ex) {
            // Any failure, such as a missing column or a denied contacts permission, is logged and
            // leaves the name empty.
            AnalyticsLogger.logError(context, "FileUtils/getNameByPhoneNumber", ex);
            ex.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        // Returns the empty string when no row matches or the query fails.
        return name;
    }
}

/*
 * Delivers a MessageItem into the phone's messaging store and then alerts the user. MMS items go
 * to MmsSender; all others are written as SMS rows through the content resolver. After a
 * successful store, inbox-type messages get a status-bar notification that opens the messaging
 * app, and every type fires the NotifySettings alert. showById first marks the app's own stored
 * row as shown, then reloads it and dispatches it the same way.
 */
package com.midedor.fake.message.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.Telephony;
import android.support.v4.app.NotificationCompat;

import com.midedor.baselib.utils.GoogleAnalyticsUtils;
import com.midedor.fake.message.R;
import com.midedor.fake.message.db.FakeMessageDbHelper;
import com.midedor.fake.message.mms.MmsSender;
import com.midedor.fake.message.model.MessageItem;
import com.midedor.fake.message.model.NotifySettings;

public final class MessageDispatcher {

    /**
     * Returns early, with no notification and no alert, when the MMS send reports false or the SMS
     * insert throws, so only a stored message is ever announced.
     */
    private static void insertAndNotify(Context context, MessageItem msg) {
        int smsMms = msg.getSmsMms();

        // Only the value 1 takes the MMS path; 0 and any other value are written as SMS.
        if (smsMms == 1) {//mms
            if (!MmsSender.sendMms(context, msg)) {
                return;
            }
        } else {
            // These are system SMS provider columns; "type" chooses the box (inbox, sent and so
            // on) and decides below whether a notification is shown.
            ContentValues smsEntry = new ContentValues();
            smsEntry.put("date", msg.getSendDate());
            smsEntry.put("address", msg.getNumber());
            smsEntry.put("body", msg.getBody());
            smsEntry.put("type", msg.getType());
            try {
                // Any exception here is reported to analytics and ends the dispatch.
                context.getContentResolver().insert(Uri.parse("content://sms"), smsEntry);
            } catch (Exception e) {
                GoogleAnalyticsUtils.sendScreenForId(context, "UA-00000000-0", "插入短信数据库失败");
                e.printStackTrace();
                return;
            }
        }
        // Only the inbox type gets a visible notification. Every other type still triggers the
        // NotifySettings alert.
        if (msg.getType() == Telephony.Sms.MESSAGE_TYPE_INBOX) {
            try {
                NotificationCompat.Builder mCompactBuilder = new NotificationCompat.Builder(context);
                mCompactBuilder.setAutoCancel(true);
                mCompactBuilder.setOnlyAlertOnce(true);

                // This check is on 0, not 1, so a value other than 0 or 1 is stored as SMS but
                // shown with the MMS icons.
                if (msg.getSmsMms() == 0) {
                    mCompactBuilder.setSmallIcon(R.drawable.stat_notify_sms);
                    // loadNotificationIcon tries the system messaging app's drawable first, then
                    // falls back to this app's own.
                    mCompactBuilder.setLargeIcon(SmsUtils.loadNotificationIcon(context, msg.getSmsMms()));
                } else {
                    //mms
                    mCompactBuilder.setSmallIcon(R.drawable.stat_notify_mms);
                    mCompactBuilder.setLargeIcon(SmsUtils.loadNotificationIcon(context, msg.getSmsMms()));
                }

                // An empty name falls back to the number, and the body follows either: name "" with
                // number "123" and body "hi" gives ticker "123:hi".
                mCompactBuilder.setTicker((!msg.getName().equals("") ? msg.getName() : msg.getNumber()) + ":" + msg.getBody());
                mCompactBuilder.setContentTitle(!msg.getName().equals("") ? msg.getName() : msg.getNumber());
                mCompactBuilder.setContentText(msg.getBody());
                // Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one
                // PendingIntent, replaced by the latest intent from getDefaultSmsIntent.
                PendingIntent pi = PendingIntent.getActivity(
                        context,
                        0, SmsUtils.getDefaultSmsIntent(context),
                        PendingIntent.FLAG_UPDATE_CURRENT);
                mCompactBuilder.setContentIntent(pi);

                NotificationManager mNotifyMgr =
                        (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

                // The long message id is cast to int as the notification id, so a later message
                // with the same id replaces the earlier notification.
                mNotifyMgr.notify((int) msg.getMessageId(), mCompactBuilder.build());

                // This sits inside the try, so a failure while building or posting the
                // notification also skips the alert.
                NotifySettings.getInstance(context).alert(context);
            } catch (Exception e) {
                AnalyticsLogger.logError(context, "MessageUtils/insertMessage", e);
                e.printStackTrace();
            }
        } else {
            NotifySettings.getInstance(context).alert(context);
        }
    }

    /**
     * Public entry point that dispatches an item as given, without touching the app's database.
     */
    public static void display(Context context, MessageItem msg) {
        insertAndNotify(context, msg);
    }


    public static void showById(Context context, long id) {
        // An id of 0 counts as no message, and nothing happens.
        if (id != 0l) {
            SQLiteDatabase database = null;
            FakeMessageDbHelper helper = null;
            try {
                helper = new FakeMessageDbHelper(context);
                database = helper.getWritableDatabase();
                // mark the stored message as shown
                ContentValues values = new ContentValues();
                values.put("show", 1);
                // Sets show to 1 on the row whose _id matches; a missing row simply updates
                // nothing.
                database.update("fake_message", values, "_id=" + id, null);
            } catch (Exception e) {
                AnalyticsLogger.logError(context, "DbUtil/updateShowState", e);
                e.printStackTrace();
            } finally {
                // Closing in finally releases the database and helper even when the update throws.
                if (database != null && database.isOpen()) {
                    database.close();
                }
                if (helper != null) {
                    helper.close();
                }
            }
            // The message is loaded even if the update failed; a returned id of 0 counts as not
            // found, and nothing is shown.
            MessageItem msg = MessageDao.getMsgById(context, id);
            if (msg.getMessageId() != 0) {
                insertAndNotify(context, msg);
            }
        }
    }
}

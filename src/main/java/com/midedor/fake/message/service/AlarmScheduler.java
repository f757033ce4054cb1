/*
 * Turns stored messages into alarms keyed by message id. Each id becomes the request code of a
 * broadcast PendingIntent that carries the id under the action from SmsUtils. A message whose send
 * date has passed is shown at once through MessageDispatcher. Otherwise it is set as a wake-up
 * alarm at that time. scheduleAll repeats this for every pending row MessageDao returns.
 */
package com.midedor.fake.message.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.midedor.fake.message.model.MessageItem;

import java.util.ArrayList;

public final class AlarmScheduler {
  private static AlarmScheduler instance;

  private static AlarmManager alarmManager;

  private AlarmScheduler() {
  }

  public static AlarmScheduler getInstance() {
    if (instance == null) {
      instance = new AlarmScheduler();
    }
    return instance;
  }

  /**
   * Caches the service from the first Context seen and reuses it on later calls.
   */
  private static AlarmManager getAlarmManager(Context context) {
    if (alarmManager == null) {
      alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }
    return alarmManager;
  }

  public static void scheduleAlarm(Context context, MessageItem msgItem) {
    Intent intent = new Intent();
    intent.putExtra("id", msgItem.getMessageId());
    intent.setAction(SmsUtils.getActionName());
    // The request code is the id cast to int. Ids that agree in their low 32 bits share one
    // PendingIntent, so they replace each other's alarms.
    PendingIntent pendingIntent = PendingIntent.
        getBroadcast(context, (int) msgItem.getMessageId(), intent, PendingIntent.FLAG_UPDATE_CURRENT);

    // PendingIntent matching ignores extras, so this cancels any alarm already armed for the same
    // id. A rescheduled message therefore never keeps its old time.
    getAlarmManager(context).cancel(pendingIntent);

    // A send date equal to the current time counts as due and is shown immediately.
    if (System.currentTimeMillis() >= msgItem.getSendDate()) {
      MessageDispatcher.showById(context, msgItem.getMessageId());
    }
    else {
      Intent intent1 = new Intent();
      intent1.putExtra("id", msgItem.getMessageId());
      intent1.setAction(SmsUtils.getActionName());
      PendingIntent pendingIntent1 = PendingIntent.
          getBroadcast(context, (int) msgItem.getMessageId(), intent1, PendingIntent.FLAG_UPDATE_CURRENT);

      // RTC_WAKEUP uses wall-clock time and wakes the device when it fires. FLAG_UPDATE_CURRENT
      // above makes the stored intent carry this id.
      getAlarmManager(context).set(AlarmManager.RTC_WAKEUP, msgItem.getSendDate(), pendingIntent1);
    }
  }

  /**
   * Rows come oldest first, as getNoShowMsgs returns them. An empty list, including the one
   * returned after a query error, schedules nothing.
   */
  public static void scheduleAll(Context context) {
    ArrayList msgs = MessageDao.getNoShowMsgs(context);
    for (int i = 0; i < msgs.size(); i++) {
      MessageItem msgItem = (MessageItem) msgs.get(i);
      scheduleAlarm(context, msgItem);
    }
  }
}

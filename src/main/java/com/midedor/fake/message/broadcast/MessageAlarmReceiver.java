/*
 * Takes a message id from the broadcast extras and passes it to MessageDispatcher.showById with
 * the receiving context.
 */
package com.midedor.fake.message.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.midedor.fake.message.service.MessageDispatcher;

public class MessageAlarmReceiver extends BroadcastReceiver {
  @Override public void onReceive(Context context, Intent intent) {
    // A broadcast without the "id" extra yields 0, which is still passed on.
    long id = intent.getLongExtra("id", 0);
    MessageDispatcher.showById(context, id);
  }
}

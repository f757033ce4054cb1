/*
 * Feeds a ListView of scheduled messages in which section headers and message rows share one list.
 * MessageItem ids of -200 and -100 produce the future and history titles. Any other id produces a
 * message row showing an SMS or MMS icon, the name or number, the send time and date, and the
 * body. A fresh view is inflated on every call, so the recycled view passed in is never reused.
 */
package com.midedor.fake.message.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.midedor.baselib.utils.DateFormatter;
import com.midedor.fake.message.ParentActivity;
import com.midedor.fake.message.R;
import com.midedor.fake.message.model.MessageItem;
import com.midedor.fake.message.model.NotifySettings;

import java.util.ArrayList;

public final class ScheduleAdapter extends BaseAdapter {
	private Context context;
	private ArrayList items;

	public ScheduleAdapter(Context context, ArrayList items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public final int getCount() {
		return items.size();
	}

	@Override
	public final Object getItem(int i) {
		return null;
	}

	@Override
	public final long getItemId(int i) {
		// Returns the message id as it is, so header rows report their negative marker ids.
		return ((MessageItem)items.get(i)).getMessageId();
	}

	@Override
	public final View getView(int i, View view, ViewGroup viewgroup) {
			MessageItem item = (MessageItem)items.get(i);
			
			// Negative ids mark section header rows
			switch ((int)item.getMessageId()) {
				case -200:
					view = LayoutInflater.from(context).inflate(R.layout.schedule_title_item, null);
					((TextView) view.findViewById(R.id.title)).setText(R.string.future);
					break;
					
				case -100:
					view = LayoutInflater.from(context).inflate(R.layout.schedule_title_item, null);
					((TextView) view.findViewById(R.id.title)).setText(R.string.history);
					break;
					
				default:
					view = LayoutInflater.from(context).inflate(R.layout.schedule_item, null);
					
					ImageView icon = (ImageView)view.findViewById(R.id.icon);
					TextView name = (TextView)view.findViewById(R.id.name);
					TextView time = (TextView)view.findViewById(R.id.time);
					TextView date = (TextView)view.findViewById(R.id.date);
					TextView msg = (TextView)view.findViewById(R.id.msg);
					TextView line = (TextView)view.findViewById(R.id.line);
					
					// A getSmsMms value of 0 picks the SMS icon; any other value picks the MMS
					// icon.
					if (item.getSmsMms() == 0) {
						icon.setImageResource(R.drawable.sms_icon);
					} else {
						icon.setImageResource(R.drawable.mms_icon);
					}
					
					// An empty name falls back to the phone number.
					if (item.getName().equals("")) {
						name.setText(item.getNumber());
					} else {
						name.setText(item.getName());
					}
					time.setText(
							DateFormatter.formatTime(
									context,
									ParentActivity.locale,
									item.getSendDate()));
					// The date uses the format index stored in NotifySettings, the same one the
					// settings dialog writes.
					date.setText(
							DateFormatter.formatDate(
									context,
									ParentActivity.locale,
									item.getSendDate(),
									NotifySettings.getInstance(context).getDateFormatIndex()));
					// An empty body hides the message text view instead of leaving a blank gap.
					if (item.getBody().equals("")){
						msg.setVisibility(View.GONE);
					}else{
						msg.setVisibility(View.VISIBLE);
					}
					msg.setText(item.getBody());

					// The divider is hidden only on the last item of the whole list; with 5 items,
					// only position 4 loses it.
					if (i == items.size() - 1) {
						line.setVisibility(View.GONE);
					} else {
						line.setVisibility(View.VISIBLE);
					}
					break;
			}
			
		return view;
	}
}

/*
 * Shows scheduled fake messages in a ListView split into two groups. Messages from
 * MessageDao.getNoShowMsgs come first and getShownMsgs second, and each non-empty group is
 * preceded by a header MessageItem with a negative id. reloadList rebuilds the row list and a new
 * ScheduleAdapter each time, and the delete listeners call it after changing the database. Taps
 * and long taps on rows open a delete confirmation. The options menu opens the default SMS app or
 * asks to delete everything.
 */
package com.midedor.fake.message;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.midedor.baselib.utils.GoogleAnalyticsUtils;
import com.midedor.fake.message.adapter.ScheduleAdapter;
import com.midedor.fake.message.model.MessageItem;
import com.midedor.fake.message.service.AnalyticsLogger;
import com.midedor.fake.message.service.MessageDao;
import com.midedor.fake.message.service.SmsUtils;

import java.util.ArrayList;

public final class ScheduleFragment extends Fragment {
	/**
	 * reloadList replaces this on every call. onOptionsItemSelected reads its count, so it is only
	 * set once onCreateView has loaded the list.
	 */
	ScheduleAdapter adapter;
	/**
	 * Holds header MessageItems with id -200 or -100, each followed by the messages of its group.
	 */
	ArrayList scheduleItems;
	private ListView listView;

	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setHasOptionsMenu(true);
	}

	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_schedule, null);
		// Without an attached activity nothing is wired up and listView stays null, but the
		// inflated view is still returned.
		if (this.getActivity() == null) {
			SmsUtils.restartAfterCrash(getActivity());
		} else {

			GoogleAnalyticsUtils.sendScreenForId(getActivity(), "UA-00000000-0",
					"\u5b89\u6392\u9875\u9762");

			this.listView = (ListView) view.findViewById(R.id.history_list);

			// This must come after listView is looked up, because reloadList sets the adapter on
			// it.
			this.reloadList();

			listView.setOnItemClickListener(new ScheduleItemClickListener(this));
			listView.setOnItemLongClickListener(new ScheduleItemLongClickListener(this));

		}
		return view;

	}

	public final void reloadList() {
		if (getActivity() == null) {
			SmsUtils.restartAfterCrash(getActivity());

		} else {
			// A new list is made on each call, so the list handed to the previous adapter is not
			// changed.
			scheduleItems = new ArrayList();
			scheduleItems.clear();

			// Example: two pending messages and one shown message give five rows in this order:
			// header -200, the two pending, header -100, the one shown. A group with no messages
			// gets no header.
			ArrayList messages = MessageDao.getNoShowMsgs(getActivity());
			if (messages.size() > 0) {
				// group header row
				MessageItem titleItem = new MessageItem();
				// The negative id sets this header apart from stored messages. The click listeners
				// ignore negative row ids.
				titleItem.setMessageId(-200);
				scheduleItems.add(titleItem);

				for (int i = 0; i < messages.size(); i++) {
					scheduleItems.add(messages.get(i));

				}
			}
			// Clearing the first result before the variable is reused does not affect
			// scheduleItems, which already holds its own references to the items.
			messages.clear();

			messages = MessageDao.getShownMsgs(getActivity());

			if (messages.size() > 0) {
				// group header row
				MessageItem titleItem = new MessageItem();
				titleItem.setMessageId(-100);
				scheduleItems.add(titleItem);

				for (int i = 0; i < messages.size(); i++) {
					scheduleItems.add(messages.get(i));

				}
			}
			// A new adapter is built on every reload, so the ListView shows exactly the rows just
			// collected.
			adapter = new ScheduleAdapter(this.getActivity(), this.scheduleItems);
			listView.setAdapter(adapter);
		}

	}

	public final boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
			case R.id.menu_open_sms: {
				AnalyticsLogger.logEvent(getActivity(), "\u5b89\u6392\u9875\u9762",
						"\u6253\u5f00\u9ed8\u8ba4\u77ed\u4fe1\u5ba2\u6237\u7aef", "");
				try {
					// If starting the SMS app fails, for example when no activity answers the
					// intent, the error is only printed.
					getActivity().startActivity(SmsUtils.getDefaultSmsIntent(this.getActivity()));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
				break;
			case R.id.menu_delete_all: {
				AnalyticsLogger.logEvent(getActivity(), "\u5b89\u6392\u9875\u9762", "\u5220\u9664\u6240\u6709", "");
				// The count includes header rows, so it is zero only when both groups are empty.
				// In that case no dialog is shown and the superclass decides the result.
				if (adapter.getCount() == 0) {
					return super.onOptionsItemSelected(item);
				}

				AlertDialog.Builder adb = new AlertDialog.Builder(getActivity());
				adb.setTitle(R.string.tip);
				adb.setMessage(R.string.delete_all);
				// On OK, DeleteAllClickListener deletes the rows and reloads this fragment. Cancel
				// only closes the dialog.
				adb.setPositiveButton(R.string.ok, new DeleteAllClickListener(this));
				adb.setNegativeButton(R.string.cancel, null);
				adb.show();
			}
				break;
			default:
				return super.onOptionsItemSelected(item);

		}
		// Both handled cases report the item as consumed.
		return true;
	}

	public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

		inflater.inflate(R.menu.schedule, menu);
		super.onCreateOptionsMenu(menu, inflater);

	}
}

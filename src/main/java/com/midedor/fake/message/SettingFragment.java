/*
 * Builds the settings screen as a ListView of TextEntry rows, filled from the shared
 * NotifySettings instance. The order is ringtone, vibrate, feedback, rate us, language, date
 * format and, when the package info can be read, version. SettingItemClickListener handles taps by
 * reading settingItems and adapter, and it stores the ringtone row in pendingRingtoneItem before
 * starting the picker. onActivityResult then writes the picked ringtone, or silence, to
 * NotifySettings, saves it and updates that row. The options menu offers more apps only when
 * MoreAppManager's list has entries.
 */
package com.midedor.fake.message;

import android.app.Activity;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.midedor.baselib.utils.DateFormatter;
import com.midedor.baselib.utils.GoogleAnalyticsUtils;
import com.midedor.baselib.utils.MoreAppManager;
import com.midedor.fake.message.adapter.SettingAdapter;
import com.midedor.fake.message.model.NotifySettings;
import com.midedor.fake.message.model.TextEntry;
import com.midedor.fake.message.service.AnalyticsLogger;
import com.midedor.fake.message.service.LanguageList;
import com.midedor.fake.message.service.SmsUtils;

import java.util.ArrayList;

public final class SettingFragment extends Fragment {
	/**
	 * SettingItemClickListener indexes this list by the tapped position.
	 */
	ArrayList settingItems;
	SettingAdapter adapter;
	private ListView listView;
	/**
	 * SettingItemClickListener sets this when it starts the picker. onActivityResult changes
	 * nothing unless it is non-null.
	 */
	TextEntry pendingRingtoneItem;
	/**
	 * This is a compile-time constant so it can be the case label in onActivityResult.
	 * SettingItemClickListener passes it to startActivityForResult.
	 */
	final int ringtoneRequestCode = 0;

	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setHasOptionsMenu(true);
	}

	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_setting, null);

		if (this.getActivity() == null) {
			SmsUtils.restartAfterCrash(getActivity());
		} else {

			GoogleAnalyticsUtils.sendScreenForId(getActivity(), "UA-00000000-0",
					"\u8bbe\u7f6e\u9875\u9762");

			this.listView = (ListView) view.findViewById(R.id.listview);

			if (getActivity() == null) {

				SmsUtils.restartAfterCrash(getActivity());

			}

			else {
				this.settingItems = new ArrayList();
				// The ringtone row shows the current ringtone title and is enabled according to
				// isRingEnabled.
				this.settingItems
						.add(new TextEntry(R.string.ringtone, NotifySettings.getInstance(getActivity())
								.getRingtoneTitle(getActivity()), (NotifySettings.getInstance(getActivity())
								.isRingEnabled())));
				this.settingItems.add(new TextEntry(R.string.vibrate, "", NotifySettings.getInstance(getActivity())
						.isVibrate()));

				// An index of -1 means no language was chosen, and the row shows the default text.
				// Any other index selects that entry of LanguageList.getLanguageNames.
				String language = getString(R.string.default_text);

				if (NotifySettings.getInstance(getActivity()).getLanguageIndex() != -1)
					language = LanguageList.getLanguageNames()[NotifySettings.getInstance(getActivity())
							.getLanguageIndex()];
				// Rows are added in display order. The language row comes after rate us even
				// though its label is computed above.
				settingItems.add(new TextEntry(R.string.feedback, ""));
				settingItems.add(new TextEntry(R.string.rate_us, ""));

				settingItems.add(new TextEntry(R.string.language, language));
				
				// The row shows today's date in the saved format as a preview of the choice.
				String sampleDate = DateFormatter.formatDate(getActivity(), ParentActivity.locale,
						System.currentTimeMillis(), NotifySettings.getInstance(getActivity()).getDateFormatIndex());
				settingItems.add(new TextEntry(R.string.date_format, sampleDate));

				
				try {
					// Prefixing an empty string turns a null versionName into the text "null"
					// instead of failing.
					String version = "" + getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
					TextEntry entry = new TextEntry(R.string.version, version);
					entry.markDone();
					// The row is selected only when MoreAppManager reports no newer version.
					entry.setSelected(!( MoreAppManager.getInstance(   ).hasNewerVersion(getActivity() )));
					settingItems.add(entry);
				} catch (Exception e) {
					// If the package info cannot be read, the version row is left out and the list
					// has six rows.
					AnalyticsLogger.logError(getActivity(), "FragmentSetting/initData/version", e);
					e.printStackTrace();
				}

				adapter = new SettingAdapter(this.getActivity(), this.settingItems);
				this.listView.setAdapter(adapter);
			}

			// Taps go to SettingItemClickListener, which reads settingItems and adapter from this
			// fragment.
			listView.setOnItemClickListener(new SettingItemClickListener(this) );
		}
		return view;

	}

	public final void onResume() {
		super.onResume();
		// A null adapter means onCreateView built no rows, and this is treated the same as a
		// missing activity.
		if ((this.getActivity() != null) && (this.adapter != null)) {
			// Redraws the rows, for example after the ringtone picker or a dialog changed an
			// entry.
			adapter.notifyDataSetChanged();
		} else {
			SmsUtils.restartAfterCrash(getActivity());
		}

	}

	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {

			case ringtoneRequestCode: {
				if (resultCode == Activity.RESULT_OK) {
					// The ringtone picker returns a null picked URI when the silent choice is
					// taken.
					Uri uri = (Uri) data.getParcelableExtra("android.intent.extra.ringtone.PICKED_URI");

					// Choosing silence clears the stored URL, turns ringing off and labels the row
					// as silence.
					if (uri == null) {
						if (this.pendingRingtoneItem != null) {
							NotifySettings.getInstance(getActivity()).setRingUrl("");
							NotifySettings.getInstance(getActivity()).setRingEnabled(false);

							this.pendingRingtoneItem.setEnabled(false);
							pendingRingtoneItem.setText(getString(R.string.silence));
							adapter.notifyDataSetChanged();
						}
					} else {
						// If RingtoneManager cannot resolve the URI it returns null, and then
						// neither the settings nor the row change.
						Ringtone ringtone = RingtoneManager.getRingtone(getActivity(), uri);
						if ((ringtone != null) && (this.pendingRingtoneItem != null)) {
							NotifySettings.getInstance(getActivity()).setRingUrl(uri.toString());
							NotifySettings.getInstance(getActivity()).setRingEnabled(true);
							this.pendingRingtoneItem.setEnabled(true);
							pendingRingtoneItem.setText(ringtone.getTitle(getActivity()));
							adapter.notifyDataSetChanged();
						}
					}
					// Settings are saved for every OK result, even when neither branch changed
					// anything.
					NotifySettings.getInstance(getActivity()).save(getActivity());
				}
			}
				break;
		}
	}

	public final boolean onOptionsItemSelected(MenuItem item) {
		boolean handled;
		switch (item.getItemId()) {
			case R.id.menu_more_app: {
				GoogleAnalyticsUtils.sendScreenForId(getActivity(), "UA-00000000-0",
						"\u8bbe\u7f6e\u9875\u9762/\u70b9\u51fb\u66f4\u591a\u5e94\u7528");
				Intent i = new Intent(this.getActivity(), MoreAppActivity.class);
				this.startActivity(i);
				handled = true;
			}
				break;
			default:
				// Any other item goes to the superclass, and its return value is passed on.
				handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}

	public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

		// The menu is inflated only when the more-app list is non-empty, so menu_more_app can only
		// be chosen in that case.
		if (MoreAppManager.getInstance().getMoreAppList(getActivity()).size() != 0)
			inflater.inflate(R.menu.more_app, menu);
		super.onCreateOptionsMenu(menu, inflater);

	}

}

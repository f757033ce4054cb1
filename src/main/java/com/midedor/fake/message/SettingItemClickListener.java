/*
 * Handles taps on SettingFragment rows and picks the action by the tapped TextEntry's title
 * resource rather than its position, so the optional version row cannot shift the other actions.
 * The ringtone row starts a picker whose result SettingFragment.onActivityResult applies through
 * pendingRingtoneItem. The vibrate row toggles and saves NotifySettings directly. The language and
 * date format rows open single-choice dialogs handled by ChoiceClickListener and
 * DateFormatClickListener. Feedback composes a send intent with app and device details, and the
 * version and rate us rows both open the app's market page. Each branch first sends a screen-view
 * event.
 */
package com.midedor.fake.message;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.AdapterView;

import com.midedor.baselib.LibStrings;
import com.midedor.baselib.utils.GoogleAnalyticsUtils;
import com.midedor.baselib.utils.MarketUtils;
import com.midedor.baselib.utils.DeviceUtils;
import com.midedor.fake.message.model.NotifySettings;
import com.midedor.fake.message.model.TextEntry;
import com.midedor.fake.message.service.LanguageList;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

final class SettingItemClickListener
	implements AdapterView.OnItemClickListener
{
	SettingItemClickListener(final SettingFragment fragment)
	{
		this.fragment = fragment ;
	}

	public final void onItemClick(final android.widget.AdapterView parent, final View view, final int position, final long id)
	{
		// The position is an index into the fragment's own row list. The switch then works on the
		// title resource, not on the index.
		TextEntry entry = (TextEntry)fragment.settingItems.get(position);
		Intent intent;
		switch(entry.getTitleResId())
		{
		case R.string.ringtone: 
			try
			{
				GoogleAnalyticsUtils.sendScreenForId(fragment.getActivity(), "UA-00000000-0", "\u8bbe\u7f6e\u9875\u9762/\u9009\u62e9\u94c3\u58f0");
				// The picker lists notification sounds with a silent option and starts on the
				// stored ringtone URI, so the current choice is preselected.
				intent = new Intent("android.intent.action.RINGTONE_PICKER");
				intent.putExtra("android.intent.extra.ringtone.TYPE", RingtoneManager.TYPE_NOTIFICATION);
				intent.putExtra("android.intent.extra.ringtone.SHOW_SILENT", true);
				intent.putExtra("android.intent.extra.ringtone.EXISTING_URI", Uri.parse(NotifySettings.getInstance(fragment.getActivity()).getRingUrl()));
				// The request code is routed to SettingFragment.onActivityResult.
				fragment.startActivityForResult(Intent.createChooser(intent, fragment.getString(R.string.ringtone)), fragment.ringtoneRequestCode);
				// The result arrives later, after this call returns, so onActivityResult finds
				// this entry in place.
				fragment.pendingRingtoneItem = entry;
				break;
			}
			catch(Exception e)
			{
				// If building or starting the picker throws, pendingRingtoneItem keeps its
				// previous value.
				e.printStackTrace();
			}
			break;

		case R.string.vibrate: 
			GoogleAnalyticsUtils.sendScreenForId(fragment.getActivity(), "UA-00000000-0", "\u8bbe\u7f6e\u9875\u9762/\u70b9\u51fb\u9707\u52a8");
			// The toggle reads the saved setting, not the row. For example, if vibrate is saved as
			// on, the row becomes disabled, and false is stored and saved.
			entry.setEnabled(!NotifySettings.getInstance(fragment.getActivity()).isVibrate());
			// The row is redrawn before the new value is stored, and both come from
			// entry.isEnabled.
			fragment.adapter.notifyDataSetChanged();
			NotifySettings.getInstance(fragment.getActivity()).setVibrate(entry.isEnabled());
			NotifySettings.getInstance(fragment.getActivity()).save(fragment.getActivity());
			break;

		case R.string.feedback: 
		{
			GoogleAnalyticsUtils.sendScreenForId(fragment.getActivity(), "UA-00000000-0", "\u8bbe\u7f6e\u9875\u9762/\u70b9\u51fb\u53cd\u9988");
			Context activity = fragment.getActivity();
			// The subject combines this app's name with the library's feedback label.
			String appName = fragment.getString(R.string.app_name);
			try
			{
				intent = new Intent("android.intent.action.SEND");
				intent.setType("text/plain");
				intent.putExtra("android.intent.extra.EMAIL", new String[]{"feedback@support.example"});
				intent.putExtra("android.intent.extra.SUBJECT", appName + " " + activity.getString(LibStrings.feedback));
				// The body is a feedback label, then empty lines for the user's text, then one
				// line each for app version, manufacturer and model, Android release, and package
				// name.
				StringBuilder body = new StringBuilder();
				body.append(activity.getString(LibStrings.feedback)).append(" : ");
				body.append("\n");
				body.append("\n");
				body.append("\n");
				body.append("\n");
				body.append(activity.getString(LibStrings.appVersion)).append(" : ");
				try
				{
					// If the package is not found, the version label is left without a value and
					// the mail is still composed.
					body.append(activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName);
				}
				catch(PackageManager.NameNotFoundException e)
				{
					e.printStackTrace();
				}
				body.append("\n");
				body.append(activity.getString(LibStrings.device)).append(" : ")
						.append(Build.MANUFACTURER + " , ")
						.append(String.valueOf(Build.MODEL));
				body.append("\n");
				body.append(activity.getString(LibStrings.androidVersion)).append(" : ")
						.append(String.valueOf(Build.VERSION.RELEASE));
				// The package name ends the body on its own line.
				intent.putExtra("android.intent.extra.TEXT", body.append("\n").append(activity.getPackageName()).toString());
				// prefer the Gmail app when it is installed
				if (DeviceUtils.isAppInstalled(activity, "com.google.android.gm"))
				{
					intent.setPackage("com.google.android.gm");
				}
				// If no package was set above, the system chooses among apps that accept a
				// text/plain send.
				activity.startActivity(intent);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			catch(Error e)
			{
				// Errors are caught as well as exceptions, and both are only printed, so a failed
				// send leaves the settings screen as it was.
				e.printStackTrace();
			}
			break;
		}

		case R.string.version: 
			GoogleAnalyticsUtils.sendScreenForId(fragment.getActivity(), "UA-00000000-0", "\u8bbe\u7f6e\u9875\u9762/\u70b9\u51fb\u7248\u672c\u53f7");
			// The version and rate us rows do the same thing: open the market page for this
			// package.
			MarketUtils.openAppPage(fragment.getActivity(), fragment.getActivity().getPackageName());
			break;

		case R.string.rate_us: 
			GoogleAnalyticsUtils.sendScreenForId(fragment.getActivity(), "UA-00000000-0", "\u8bbe\u7f6e\u9875\u9762/\u70b9\u51fb\u8bc4\u4ef7\u6211\u4eec");
			MarketUtils.openAppPage(fragment.getActivity(), fragment.getActivity().getPackageName());
			break;

		case R.string.language: 
			GoogleAnalyticsUtils.sendScreenForId(fragment.getActivity(), "UA-00000000-0", "\u8bbe\u7f6e\u9875\u9762/\u70b9\u51fb\u5207\u6362\u8bed\u8a00");
			AlertDialog.Builder adb = new AlertDialog.Builder(fragment.getActivity());
			// The saved index preselects a language, and the unset value -1 leaves nothing
			// checked. ChoiceClickListener receives this listener and the tapped row.
			adb.setSingleChoiceItems(LanguageList.getLanguageNames(), NotifySettings.getInstance(fragment.getActivity()).getLanguageIndex(), new ChoiceClickListener(this, entry));
			adb.show();
			break;

		case R.string.date_format: 
			GoogleAnalyticsUtils.sendScreenForId(fragment.getActivity(), "UA-00000000-0", "\u8bbe\u7f6e\u9875\u9762/\u65e5\u671f\u683c\u5f0f");
	        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
	        builder.setTitle(R.string.select_date_format_title);
	        Context context = fragment.getActivity();
	        Locale locale = ParentActivity.locale;
	        // Holds ten samples of the current date. The array index is the value kept by
	        // getDateFormatIndex, and SettingFragment passes it to DateFormatter. For example,
	        // index 4 gives year-month-day joined by dashes.
	        String dateFormats[] = new String[10];
	        Date date = new Date();
	        date.setTime(System.currentTimeMillis());
	        // Index 0 shows a library label instead of a formatted date.
	        dateFormats[0] = context.getResources().getString(LibStrings.defaultDateFormat);
	        dateFormats[1] = (new SimpleDateFormat("yyyy/MM/dd", locale)).format(date);
	        dateFormats[2] = (new SimpleDateFormat("MM/dd/yyyy", locale)).format(date);
	        dateFormats[3] = (new SimpleDateFormat("dd/MM/yyyy", locale)).format(date);
	        dateFormats[4] = (new SimpleDateFormat("yyyy-MM-dd", locale)).format(date);
	        dateFormats[5] = (new SimpleDateFormat("yyyy MM dd", locale)).format(date);
	        dateFormats[6] = (new SimpleDateFormat("dd MM yyyy", locale)).format(date);
	        // MMM prints the abbreviated month name, so these three samples depend on
	        // ParentActivity.locale.
	        dateFormats[7] = (new SimpleDateFormat("d MMM,yyyy", locale)).format(date);
	        dateFormats[8] = (new SimpleDateFormat("MMM d,yyyy", locale)).format(date);
	        dateFormats[9] = (new SimpleDateFormat("yyyy MMM d", locale)).format(date);
	        // The stored index preselects the matching sample. DateFormatClickListener receives
	        // this listener and the date format row.
	        builder.setSingleChoiceItems(dateFormats, NotifySettings.getInstance(fragment.getActivity()).getDateFormatIndex(), new DateFormatClickListener(this, entry));
	        builder.show();
			break;
		}
		
	}

	final SettingFragment fragment;
}

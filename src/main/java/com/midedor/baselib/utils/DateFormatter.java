/*
 * Turns a millisecond timestamp into date or time text. formatDate picks one of ten patterns by
 * id: id 0 follows the device's date setting, and ids outside 0 to 9 fall back to yyyy/MM/dd.
 * formatTime follows the device's 24-hour setting. Both methods are static, so the singleton
 * instance holds no state.
 */
package com.midedor.baselib.utils;

import android.content.Context;
import android.text.format.DateFormat;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class DateFormatter {

	private static DateFormatter instance;

	private DateFormatter() {};

	public static DateFormatter getInstance() {
		if(instance == null)
			instance = new DateFormatter();
		return instance;
	}

	public static String formatDate(Context context, Locale locale,
			long time, int id) {
		// The default is built before the switch, so an unknown id such as 12 gives the same text
		// as id 1.
		String formatted = new SimpleDateFormat("yyyy/MM/dd",
				locale).format(new Date(time));
		switch (id) {
		case 0:
			// Uses the user's system date format and ignores the locale argument.
			formatted =
					DateFormat.getDateFormat(context).format(
							Long.valueOf(time));
			break;
		case 1:
			formatted =
					new SimpleDateFormat("yyyy/MM/dd", locale)
							.format(new Date(time));
			break;
		case 2:
			formatted =
					new SimpleDateFormat("MM/dd/yyyy", locale)
							.format(new Date(time));
			break;
		case 3:
			formatted =
					new SimpleDateFormat("dd/MM/yyyy", locale)
							.format(new Date(time));
			break;
		case 4:
			formatted =
					new SimpleDateFormat("yyyy-MM-dd", locale)
							.format(new Date(time));
			break;
		case 5:
			formatted =
					new SimpleDateFormat("yyyy MM dd", locale)
							.format(new Date(time));
			break;
		case 6:
			formatted =
					new SimpleDateFormat("dd MM yyyy", locale)
							.format(new Date(time));
			break;
		case 7:
			// MMM gives the locale's short month name and d has no leading zero. Ids 7 and 8
			// differ only in the order of day and month.
			formatted =
					new SimpleDateFormat("d MMM,yyyy", locale)
							.format(new Date(time));
			break;
		case 8:
			formatted =
					new SimpleDateFormat("MMM d,yyyy", locale)
							.format(new Date(time));
			break;
		case 9:
			formatted =
					new SimpleDateFormat("yyyy MMM d", locale)
							.format(new Date(time));
			break;
		default:
			break;
		}
		return formatted;
	}

	public static String formatTime(Context context, Locale locale,
			long time) {
		SimpleDateFormat sdf;
		// The 24-hour pattern uses the default locale. Only the 12-hour pattern gets the given
		// locale, which decides its AM/PM text.
		if (DateFormat.is24HourFormat(context))
			sdf = new SimpleDateFormat("HH:mm:ss");
		else {
			sdf = new SimpleDateFormat("h:mm:ss a", locale);
		}
		return sdf.format(new Date(time));
	}
}

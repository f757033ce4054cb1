package com.midedor.fake.message;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.midedor.fake.message.model.NotifySettings;

import java.util.Locale;

/**
 * Applies the language chosen in the settings before any view is built.
 */
public class ParentActivity extends FragmentActivity {
	/**
	 * The locale dates are formatted in; the device's own until a language is chosen.
	 */
	public static Locale locale = Locale.getDefault();

	/**
	 * In the order of LanguageList.getLanguageNames, which the stored language index follows.
	 */
	private static final Locale[] languages = {
			Locale.ENGLISH, new Locale("ar"), Locale.GERMAN, new Locale("es"), Locale.FRENCH,
			Locale.JAPANESE, Locale.KOREAN, new Locale("pt"), new Locale("ru"),
			Locale.SIMPLIFIED_CHINESE, Locale.TRADITIONAL_CHINESE
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		int index = NotifySettings.getInstance(this).getLanguageIndex();
		// -1: no language chosen, the device's locale stays.
		locale = index == -1 ? Locale.getDefault() : languages[index];
		Configuration config = getResources().getConfiguration();
		config.locale = locale;
		getResources().updateConfiguration(config, getResources().getDisplayMetrics());
		super.onCreate(savedInstanceState);
	}
}

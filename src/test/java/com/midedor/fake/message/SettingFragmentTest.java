/*
 * Exercises the Settings list by tapping rows of a real FakeMessageActivity. For each row it
 * checks what the row shows, what intent or dialog it produces, and what is saved in the "setting"
 * JSON read through DefaultSmsPrefs. launch builds the activity and captures page 2's list, and
 * the row helpers index that list with getChildAt, so they rely on it being laid out and
 * unscrolled. pick, choose and tap each idle the main looper so results, dialog choices and saves
 * settle before any assertion. Relaunching after a language change checks that the choice survives
 * a restart.
 */
package com.midedor.fake.message;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.midedor.baselib.utils.BaseUtils;
import com.midedor.baselib.utils.DateFormatter;
import com.midedor.baselib.utils.MoreAppManager;
import com.midedor.fake.message.host.CatalogServer;
import com.midedor.fake.message.model.NotifySettings;
import com.midedor.fake.message.service.DefaultSmsPrefs;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTelephony;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Settings tab's rows, tapped as a user does (a tall screen shows all seven). */
@Config(qualifiers = "h1200dp")
public class SettingFragmentTest extends AppTestCase {
	/**
	 * The app's package, expected in the feedback text and in the market link, and set as the
	 * default SMS package.
	 */
	private static final String PKG = "com.midedor.fake.message";
	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * Kept so a test can pause, stop and destroy the activity before launching another.
	 */
	private ActivityController<FakeMessageActivity> controller;
	private FakeMessageActivity activity;
	private ListView list;

	/**
	 * Pager fragments are found by the "android:switcher:<pager id>:<position>" tag that
	 * FragmentPagerAdapter gives them.
	 */
	private View page(int position) {
		return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position).getView();
	}

	/**
	 * Must run again after any relaunch, because list points into a single activity's view tree.
	 */
	private void launch() {
		activity = (controller = Robolectric.buildActivity(FakeMessageActivity.class).setup()).get();
		list = (ListView) page(2).findViewById(R.id.listview);
	}

	private void openSettings() {
		launch();
		((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(2);
		ShadowLooper.idleMainLooper();
	}

	/**
	 * Taps the row, then delivers the given intent as a RESULT_OK result to the request that tap
	 * started. The request is returned so the caller can inspect what was launched.
	 */
	private ShadowActivity.IntentForResult pick(int row, Intent result) {
		tap(row);
		ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
		shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, result);
		ShadowLooper.idleMainLooper();
		return request;
	}

	private void tap(int row) {
		// A child's index equals its list position only while the list is unscrolled.
		list.performItemClick(list.getChildAt(row), row, list.getItemIdAtPosition(row));
		ShadowLooper.idleMainLooper();
	}

	private String sub(int row) {
		return ((TextView) list.getChildAt(row).findViewById(R.id.sub_title)).getText().toString();
	}

	private CheckBox box(int row) {
		return (CheckBox) list.getChildAt(row).findViewById(R.id.checkbox);
	}

	private JSONObject saved() throws Exception {
		return new JSONObject(DefaultSmsPrefs.getPrefs(context).getString("setting", ""));
	}

	/**
	 * Taps a row and clicks the item-th entry of the dialog it opens. The dialog is returned so
	 * its item list can be checked.
	 */
	private AlertDialog choose(int row, int item) {
		tap(row);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(dialog).clickOnItem(item);
		ShadowLooper.idleMainLooper();
		return dialog;
	}

	@Test
	public void ringtoneSilentTurnsRingingOffAPickShowsItsTitleAndTurnsItOnTheBoxToggles() throws Exception {
		// Gives every media source a default info, so MediaPlayer calls under Robolectric have
		// something to load.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		openSettings();
		String current = NotifySettings.getInstance(context).getRingUrl();
		// The started intent wraps the ringtone picker in EXTRA_INTENT. An empty result carries no
		// picked uri, and the row treats that as silence: subtitle "Silence", box off and isRing
		// false.
		Intent picker = pick(0, new Intent()).intent.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.getAction());
		// The picker is preselected with the ring url stored in NotifySettings.
		assertEquals(Uri.parse(current), picker.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI));
		assertEquals("Silence", sub(0));
		assertFalse(box(0).isChecked());
		assertFalse(saved().getBoolean("isRing"));

		Uri chime = Uri.parse("content://media/internal/audio/media/12");
		pick(0, new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, chime));
		// A picked uri turns ringing on, stores the uri as ringUrl and shows the ringtone's own
		// title.
		assertEquals(RingtoneManager.getRingtone(context, chime).getTitle(context), sub(0));
		assertTrue(box(0).isChecked());
		assertTrue(saved().getBoolean("isRing"));
		assertEquals(chime.toString(), saved().getString("ringUrl"));

		// Clicking the checkbox alone turns ringing off again.
		box(0).performClick();
		assertFalse(saved().getBoolean("isRing"));
	}

	@Test
	public void vibrateRowAndBoxToggleItAndSave() throws Exception {
		openSettings();
		// Tapping the row checks the box, and clicking the box unchecks it. Each change is saved
		// at once as isVibrate.
		tap(1);
		assertTrue(box(1).isChecked());
		assertTrue(saved().getBoolean("isVibrate"));
		box(1).performClick();
		assertFalse(box(1).isChecked());
		assertFalse(saved().getBoolean("isVibrate"));
	}

	@Test
	public void languageChoiceIsSavedAndTheAppRestartsOnSettingsInThatLocale() throws Exception {
		openSettings();
		// Date format 8 is chosen first, so the date row can be checked in the new locale after
		// the restart.
		choose(5, 8);
		// The language dialog lists 11 entries. Picking index 2 saves language_index 2, finishes
		// the activity and starts FakeMessageActivity anew.
		assertEquals(11, shadowOf(choose(4, 2)).getItems().length);
		assertEquals(2, saved().getInt("language_index"));
		assertTrue(activity.isFinishing());
		assertEquals(FakeMessageActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		launch();
		// The new activity opens on the settings page in German. The language row reads "Deutsch",
		// and the date row shows today as "MMM d,yyyy" with German month names.
		assertEquals(2, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
		assertEquals(Locale.GERMAN, activity.getResources().getConfiguration().locale);
		assertEquals("Deutsch", sub(4));
		assertEquals(new SimpleDateFormat("MMM d,yyyy", Locale.GERMAN).format(new Date()), sub(5));
	}

	@Test
	public void dateFormatOffersTenFormatsOfTodayAndTheChoiceIsSavedShownAndUsedByTheList() throws Exception {
		openSettings();
		long now = System.currentTimeMillis();
		// Item i of the dialog is today formatted with DateFormatter format id i. The check starts
		// at 1, so item 0 is not compared.
		CharSequence[] items = shadowOf(choose(5, 3)).getItems();
		assertEquals(10, items.length);
		for (int id = 1; id < items.length; id++)
			assertEquals(DateFormatter.formatDate(context, ParentActivity.locale, now, id), items[id].toString());
		// Format 3 gives day/month/year with slashes, and the date row shows that once it is
		// chosen.
		String today = new SimpleDateFormat("dd/MM/yyyy").format(new Date(now));
		assertEquals(today, sub(5));
		assertEquals(3, saved().getInt("date_format_index"));

		// With the app as the default SMS package, saving a number on page 1 puts a message in the
		// schedule list, and its date must use the chosen format.
		ShadowTelephony.ShadowSms.setDefaultSmsPackage(PKG);
		((TextView) page(1).findViewById(R.id.phone_number)).setText("5551234");
		page(1).findViewById(R.id.save).performClick();
		ShadowLooper.idleMainLooper();
		ListView schedule = (ListView) page(0).findViewById(R.id.history_list);
		// Row 1 is the first message row, under the group header.
		assertEquals(today, ((TextView) schedule.getChildAt(1).findViewById(R.id.date)).getText().toString());
	}

	@Test
	public void feedbackMailNamesAppVersionDeviceAndPrefersGmail() {
		openSettings();
		// The feedback row sends a mail whose text lists the app version, the device maker and
		// model, the Android release and the package name.
		tap(2);
		Intent mail = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("Fake Message Feedback", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Feedback : \n\n\n\nApp version : 1.0\nDevice : " + Build.MANUFACTURER + " , " + Build.MODEL
				+ "\nAndroid version : " + Build.VERSION.RELEASE + "\n" + PKG, mail.getStringExtra(Intent.EXTRA_TEXT));
		// Without Gmail installed the mail names no package. Once com.google.android.gm is
		// installed, the same tap targets it.
		assertNull(mail.getPackage());
		PackageInfo gmail = new PackageInfo();
		gmail.packageName = "com.google.android.gm";
		shadowOf(context.getPackageManager()).installPackage(gmail);
		tap(2);
		assertEquals("com.google.android.gm", shadowOf(activity).getNextStartedActivity().getPackage());
	}

	@Test
	public void rateUsAndVersionOpenTheMarketPageAndVersionCarriesRedDotWhenTheCatalogIsNewer() throws Exception {
		// A local catalog server answers the more-apps fetch made at launch. The test waits until
		// the answer is stored as moreapp_data, and the server is stopped even if waiting fails.
		CatalogServer catalog = new CatalogServer();
		try {
			MoreAppManager.catalogUrl = catalog.url();
			launch();
			MoreAppTest.waitFor(() -> !BaseUtils.getPreferences(context).getString("moreapp_data", "").isEmpty());
		} finally {
			catalog.stop();
		}
		// The first activity is torn down and a new one opened, so the settings rows are built
		// from the stored catalog.
		controller.pause().stop().destroy();
		openSettings();
		// Index 2 of getCompoundDrawables is the right-hand drawable, and it must be set on row
		// 6's title.
		assertNotNull(((TextView) list.getChildAt(6).findViewById(R.id.title)).getCompoundDrawables()[2]);
		// Rows 3 and 6 both open this app's market page.
		for (int row : new int[] {3, 6}) {
			tap(row);
			assertEquals("market://details?id=" + PKG, shadowOf(activity).getNextStartedActivity().getDataString());
		}
	}
}

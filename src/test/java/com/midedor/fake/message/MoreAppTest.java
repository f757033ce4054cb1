/*
 * Tests the catalog fetch at app start, the More apps screen and the parsing of catalog entries. A
 * CatalogServer is started before each test and its URL is put in the static
 * MoreAppManager.catalogUrl. Each request it receives is recorded as a map of form fields. The
 * fetch runs on a background thread and stores its result in the base preferences under
 * moreapp_data and download_time, so the tests poll those preferences or the views with waitFor.
 * download_time decides whether a start asks the catalog again.
 */
package com.midedor.fake.message;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.midedor.baselib.model.AppInfo;
import com.midedor.baselib.utils.BaseUtils;
import com.midedor.baselib.utils.MoreAppIconCache;
import com.midedor.baselib.utils.MoreAppManager;
import com.midedor.fake.message.host.CatalogServer;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The catalog fetch at start and the More apps screen, against the catalog stand-in. */
public class MoreAppTest extends AppTestCase {
	private static final String PKG = "com.midedor.fake.message";
	private CatalogServer catalog;

	private static SharedPreferences prefs() {
		return BaseUtils.getPreferences(RuntimeEnvironment.getApplication());
	}

	@Before
	public void startCatalog() throws Exception {
		catalog = new CatalogServer();
		// Static: this must be set before any activity starts, or the start-up fetch would not
		// reach this server.
		MoreAppManager.catalogUrl = catalog.url();
	}

	@After
	public void stopCatalog() {
		catalog.stop();
	}

	/** Polls, running the main looper, for what a background thread brings about (10 s at most). */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Checks the deadline before each main-looper pass and sleeps 20 ms between polls, so
		// posted results from worker threads get delivered.
		for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean(); Thread.sleep(20)) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			ShadowLooper.idleMainLooper();
		}
	}

	@Test
	public void startFetchesTheCatalogOnceAndMoreAppsListsOtherAppsWithIconsOpeningTheirMarketPage() throws Exception {
		ActivityController<FakeMessageActivity> first = Robolectric.buildActivity(FakeMessageActivity.class).setup();
		// The fetch ends by writing download_time, so a non-zero value means the request has been
		// made and answered.
		waitFor(() -> prefs().getLong("download_time", 0) > 0);
		Map<String, String> form = catalog.requests.get(0);
		// The request form carries the SDK level, locale, screen density, app name and version
		// code.
		assertEquals(String.valueOf(Build.VERSION.SDK_INT), form.get("os"));
		assertEquals("en_US", form.get("lang"));
		assertEquals("1.0", form.get("den"));
		assertEquals("fake_message", form.get("from"));
		assertEquals("1", form.get("app_version"));
		first.pause().stop().destroy();

		// The More apps entry lives in the options menu; page 2 is shown before the menu is read.
		FakeMessageActivity activity = Robolectric.buildActivity(FakeMessageActivity.class).setup().get();
		((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(2);
		ShadowLooper.idleMainLooper();
		assertNotNull(shadowOf(activity).getOptionsMenu().findItem(R.id.menu_more_app));
		shadowOf(activity).clickMenuItem(R.id.menu_more_app);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		MoreAppActivity more = Robolectric.buildActivity(MoreAppActivity.class, intent).setup().get();
		ListView list = (ListView) more.findViewById(R.id.more_app_list);
		// The list holds the two apps the catalog served.
		assertEquals(2, list.getCount());
		View row = list.getChildAt(0);
		assertEquals("Fake Call", ((TextView) row.findViewById(R.id.more_app_name)).getText().toString());
		assertEquals("Get a fake incoming call at a chosen time",
				((TextView) row.findViewById(R.id.more_app_detail)).getText().toString());
		ImageView icon = (ImageView) row.findViewById(R.id.more_app_icon);
		Drawable.ConstantState placeholder = more.getResources().getDrawable(R.drawable.ico_more).getConstantState();
		// The icon loads off the main thread; until then the row shows the ico_more placeholder,
		// compared here by constant state.
		waitFor(() -> icon.getDrawable().getConstantState() != placeholder);
		String url = ((AppInfo) more.apps.get(0)).getUrl();
		// The icon URL points at the same server, with the catalog path replaced by the icon path.
		assertEquals(catalog.url().replace("moreapp/app_info.php", "icons/fake_call.png"), url);
		// The cache hands back the very drawable shown, so the icon is not fetched again.
		assertSame(MoreAppIconCache.getInstance().getIcon(more, url, more.imageHandler), icon.getDrawable());
		list.performItemClick(row, 0, 0);
		// A tapped row opens the Play store details page for that package.
		assertEquals("market://details?id=com.midedor.fake.call", shadowOf(more).getNextStartedActivity().getDataString());
		// The second start came within five days: the catalog was asked once.
		assertEquals(1, catalog.requests.size());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void anIconThatIsNoImageIsFetchedNoMoreAfterItsAnswer() throws Exception {
		AtomicInteger asked = new AtomicInteger();
		// Port 0 lets the system pick a free loopback port. Every request is counted and answered
		// 200 with the three bytes "bad".
		HttpServer broken = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		broken.createContext("/", exchange -> {
			asked.incrementAndGet();
			exchange.sendResponseHeaders(200, 3);
			exchange.getResponseBody().write("bad".getBytes());
			exchange.close();
		});
		broken.start();
		try {
			// A recent download_time stops any catalog fetch; the one cached entry points its icon
			// at the server above.
			prefs().edit().putLong("download_time", System.currentTimeMillis()).putString("moreapp_data", "[{\"package\":\"id=a.b\","
					+ "\"url\":\"http://127.0.0.1:" + broken.getAddress().getPort() + "/a.png\"}]").commit();
			Robolectric.buildActivity(MoreAppActivity.class).setup();
			waitFor(() -> asked.get() > 0);
			// After the first request, two further 300 ms waits with looper passes must not raise
			// the count: the failed icon is not requested again.
			Thread.sleep(300);
			ShadowLooper.idleMainLooper();
			int settled = asked.get();
			Thread.sleep(300);
			ShadowLooper.idleMainLooper();
			assertEquals(settled, asked.get());
		} finally {
			broken.stop(0);
		}
	}

	@Test
	public void theCatalogIsAskedAgainOnceFiveDaysHavePassed() throws Exception {
		// 432000000 ms is five days, so this time lies one millisecond beyond the five-day limit.
		long stale = System.currentTimeMillis() - 432000001L;
		prefs().edit().putString("moreapp_data", "[]").putLong("download_time", stale).commit();
		Robolectric.buildActivity(FakeMessageActivity.class).setup();
		// An empty cached list and a stale time make the start fetch again and replace both
		// values.
		waitFor(() -> prefs().getLong("download_time", 0) > stale);
		assertEquals(1, catalog.requests.size());
		assertEquals(2, MoreAppManager.getInstance().getMoreAppList(RuntimeEnvironment.getApplication()).size());
	}

	@Test
	public void entriesGiveThePackageAfterTheLastEqualsAndOnlyANewerEntryForThisAppRaisesTheVersionFlag() throws Exception {
		AppInfo app = new AppInfo();
		// The package id is the text after the last '=' in "package".
		app.parse(new JSONObject("{\"package\":\"market://details?id=a.b\",\"detail\":\"d\",\"version_code\":3}"));
		assertEquals("a.b", app.getPackageId());
		// parse resets the same object: with no '=' the id is empty and an absent version_code
		// gives 0.
		app.parse(new JSONObject("{\"package\":\"a.b\"}"));
		assertEquals("", app.getPackageId());
		assertEquals(0, app.getVersionCode());

		MoreAppManager manager = MoreAppManager.getInstance();
		prefs().edit().putString("moreapp_data", "[{\"package\":\"id=" + PKG + "\",\"version_code\":1}]").commit();
		// Only an entry for this app with a version code above 1 raises the flag.
		assertFalse(manager.hasNewerVersion(RuntimeEnvironment.getApplication()));
		prefs().edit().putString("moreapp_data", "[{\"package\":\"id=" + PKG + "\",\"version_code\":2},"
				+ "{\"package\":\"id=a.b\",\"version_code\":1}]").commit();
		assertTrue(manager.hasNewerVersion(RuntimeEnvironment.getApplication()));
		// The app's own entry is left out of the list, so only a.b remains.
		assertEquals(1, manager.getMoreAppList(RuntimeEnvironment.getApplication()).size());
	}
}

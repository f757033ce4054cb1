/*
 * Runs the app in Robolectric with another app as the default SMS app, HostStores serving the SMS,
 * MMS, contacts and media stores, and a local catalog server for the more-apps list. It then
 * visits the message, schedule and settings tabs in turn. For each tab it prints the title and
 * visible texts and saves a screenshot of the whole window under target/screenshots. Native
 * graphics mode makes drawing produce real pixels for those PNGs.
 */
package com.midedor.fake.message;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.midedor.baselib.utils.MoreAppManager;
import com.midedor.fake.message.host.CatalogServer;
import com.midedor.fake.message.host.HostStores;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTelephony;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: plays the phone, opens the app and shows each tab (README's start command).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

	@Test
	public void start() throws Exception {
		ShadowTelephony.ShadowSms.setDefaultSmsPackage("com.android.messaging");
		// Registered before the activity is built, like the external storage state and catalog
		// address below.
		HostStores.install();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MoreAppManager.catalogUrl = new CatalogServer().url();
		ActivityController<FakeMessageActivity> controller =
				Robolectric.buildActivity(FakeMessageActivity.class).setup();
		FakeMessageActivity activity = controller.get();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		File dir = new File("target/screenshots");
		dir.mkdirs();
		String[] names = {"schedule", "message", "settings"};
		// Page 1 is shown first, then pages 0 and 2. names is indexed by page number, so page 0 is
		// saved as "0-schedule.png".
		for (int page : new int[] {1, 0, 2}) {
			// Passing false switches pages without a scroll animation. Idling the main looper then
			// lets the page lay out and run its posted work before it is read.
			pager.setCurrentItem(page, false);
			ShadowLooper.idleMainLooper();
			View root = activity.getWindow().getDecorView();
			System.out.println("=== tab " + page + ": " + pager.getAdapter().getPageTitle(page));
			printTexts(activity.getSupportFragmentManager()
					.findFragmentByTag("android:switcher:" + R.id.pager + ":" + page).getView());
			// The bitmap matches the decor view's laid-out size. PNG is lossless, so the quality
			// argument 100 does not change the output.
			Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			File file = new File(dir, page + "-" + names[page] + ".png");
			try (FileOutputStream out = new FileOutputStream(file)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("screenshot: " + file.getAbsolutePath());
		}
		controller.pause().stop().destroy();
	}

	/**
	 * Prints every visible TextView that has text, depth-first. A view that is not visible cuts
	 * off its whole subtree, because the recursion stops there.
	 */
	private static void printTexts(View view) {
		if (view == null || view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				printTexts(((ViewGroup) view).getChildAt(i));
	}
}

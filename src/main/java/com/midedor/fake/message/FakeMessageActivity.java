/*
 * Builds the launcher screen once the base class has applied the language. It initializes the
 * shared library state, fills a three-page pager with the schedule list, the composer and the
 * settings, and picks the starting page. Each page change is written to the settings, which is
 * what lets a restart land on the same tab. Banner ads are shown on resume and paused on pause,
 * and the library state is reset on destroy.
 */
package com.midedor.fake.message;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;

import com.midedor.baselib.utils.AdController;
import com.midedor.baselib.utils.BaseUtils;
import com.midedor.baselib.utils.MoreAppManager;
import com.midedor.fake.message.adapter.TabPagerAdapter;
import com.midedor.fake.message.model.NotifySettings;
import com.midedor.fake.message.service.AdHelper;

import java.util.ArrayList;

/**
 * The launcher: three tabs (schedule, new message, settings) in a pager above the ad bar.
 */
public class FakeMessageActivity extends ParentActivity implements ViewPager.OnPageChangeListener {
	/**
	 * Reassigned on each create, so it refers to the most recently created launcher.
	 */
	public static FakeMessageActivity instance;

	private ViewPager viewPager;
	private LinearLayout adBar;
	private ScheduleFragment scheduleFragment;
	private MessageFragment messageFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		BaseUtils.initialize(this);
		setContentView(R.layout.activity_fake_message);
		viewPager = (ViewPager) findViewById(R.id.pager);
		adBar = (LinearLayout) findViewById(R.id.ad_bar);

		// Page 0 must be the list: MessageFragment moves the pager there after a save.
		scheduleFragment = new ScheduleFragment();
		messageFragment = new MessageFragment(viewPager);
		ArrayList fragments = new ArrayList();
		fragments.add(scheduleFragment);
		fragments.add(messageFragment);
		fragments.add(new SettingFragment());
		String[] titles = {getString(R.string.tab_schedule), getString(R.string.tab_message),
				getString(R.string.tab_setting)};
		viewPager.setAdapter(new TabPagerAdapter(this, getSupportFragmentManager(), fragments, titles, viewPager));

		// A restart (restartAfterCrash, a language change) returns to the tab that was shown.
		NotifySettings settings = NotifySettings.getInstance(this);
		// Without a pending restart the app opens on page 1, the new message tab. The reboot flag
		// is cleared and saved at once, so only the first create after a restart restores the
		// stored page.
		int page = 1;
		if (settings.isRebootFlag()) {
			page = settings.getCurrentItem();
			settings.setRebootFlag(false);
			settings.save(this);
		}
		viewPager.setCurrentItem(page);
		// The listener is attached after setCurrentItem, so choosing the starting page is neither
		// stored again nor treated as a selection.
		viewPager.setOnPageChangeListener(this);

		MoreAppManager.getInstance().fetchMoreAppData(this, "fake_message");
	}

	@Override
	protected void onResume() {
		super.onResume();
		AdHelper.showBanner(this, adBar);
	}

	@Override
	protected void onPause() {
		super.onPause();
		AdController.pauseAds(this);
	}

	@Override
	protected void onDestroy() {
		BaseUtils.resetState(this);
		super.onDestroy();
	}

	@Override
	public void onPageSelected(int position) {
		NotifySettings.getInstance(this).setCurrentItem(position);
		NotifySettings.getInstance(this).save(this);
		if (position == 0)
			scheduleFragment.reloadList();
		else if (position == 1)
			messageFragment.refreshCustomTimeLabel();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}

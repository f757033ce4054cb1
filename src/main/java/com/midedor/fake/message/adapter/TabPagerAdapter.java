/*
 * Supplies pager fragments from a list and builds tab titles whose color marks the selected tab.
 * The title at the pager's current item gets color_main_background, and every other title gets
 * title_color. The page count comes from titles, so fragments needs at least as many entries as
 * titles for getItem to succeed.
 */
package com.midedor.fake.message.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import com.midedor.fake.message.R;

import java.util.ArrayList;

public final class TabPagerAdapter extends FragmentPagerAdapter {
	private ArrayList fragments;
	private String[] titles;
	private ViewPager pager;
	private Context context;

	public TabPagerAdapter(Context context, FragmentManager fm, ArrayList fragments, String[] titles, ViewPager pager) {
		super(fm);
		this.context = context;
		this.fragments = fragments;
		this.titles = titles;
		this.pager = pager;
	}

	@Override
	public final Fragment getItem(int position) {
		return (Fragment) fragments.get(position);
	}

	@Override
	public final int getCount() {
		return titles.length;
	}

	@Override
	public final CharSequence getPageTitle(int position) {
		SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(
				titles[position]);
		// The highlight follows pager.getCurrentItem() at the moment the title is built; a title
		// that has already been shown keeps its color until it is requested again.
		if (position == pager.getCurrentItem()) {
			spannableStringBuilder.setSpan(new ForegroundColorSpan(context
					.getResources().getColor(R.color.color_main_background)),
					0, titles[position].length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		} else {
			spannableStringBuilder.setSpan(new ForegroundColorSpan(context
					.getResources().getColor(R.color.title_color)), 0,
					titles[position].length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return spannableStringBuilder;
	}

}

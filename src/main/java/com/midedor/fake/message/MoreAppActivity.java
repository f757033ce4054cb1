/*
 * Shows the catalog of other apps as a list. The list comes from MoreAppManager, the adapter gets
 * that list together with a Handler built on this activity, and an item click listener handles
 * taps.
 */
package com.midedor.fake.message;

import android.os.Bundle;
import android.os.Handler;
import android.widget.ListView;

import com.midedor.baselib.adapter.ListAdapter;
import com.midedor.baselib.utils.MoreAppManager;

import java.util.ArrayList;

/**
 * Lists the other apps of the catalog; a tap opens the app's store page.
 */
public class MoreAppActivity extends ParentActivity {
	ArrayList apps;
	ListView iconContainer;
	boolean finished;
	Handler imageHandler = new ImageLoadHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more_app);
		apps = MoreAppManager.getInstance().getMoreAppList(this);
		iconContainer = (ListView) findViewById(R.id.more_app_list);
		iconContainer.setAdapter(new ListAdapter(this, apps, imageHandler));
		iconContainer.setOnItemClickListener(new AppItemClickListener(this));
	}

	@Override
	public void finish() {
		// The flag is set before the base finish and is never cleared, so it stays true for the
		// rest of this instance's life.
		finished = true;
		super.finish();
	}
}

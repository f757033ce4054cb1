package com.midedor.fake.message;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.midedor.baselib.utils.MoreAppIconCache;

final class ImageLoadHandler extends Handler {

	final MoreAppActivity activity;

	ImageLoadHandler(MoreAppActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		Drawable icon;
		
		switch (msg.what) {
			// Message 0 carries an icon url in obj. The icon view is found because that url is its
			// tag.
			case 0:
				String iconUrl = (String)msg.obj;
				ImageView iconView = (ImageView)activity.iconContainer.findViewWithTag(iconUrl);

				// Rows no longer in the container and finished activities are skipped, so no icon
				// is set on a gone screen.
				if (iconView != null && !activity.finished) {
					icon = MoreAppIconCache.getInstance().getIcon(activity, iconUrl, activity.imageHandler);
					if (icon != null) {
						iconView.setImageDrawable(icon);
					}
				}
				break;
			
			default:
				break;
		}
	}
}

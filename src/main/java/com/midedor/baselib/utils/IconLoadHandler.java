/*
 * Runs on the handler's thread. For each finished download it looks the icon up in the cache again
 * and sets it on MoreAppManager's current icon view.
 */
package com.midedor.baselib.utils;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

final class IconLoadHandler extends Handler
{

	final MoreAppManager owner;
	
	IconLoadHandler(MoreAppManager owner)
	{
		this.owner = owner;
	}

	
	@Override
	public final void handleMessage(Message msg)
	{
		switch (msg.what)
		{
			case 0:
				String url = (String) msg.obj;
				// Skipped while the manager has no icon view or context bound.
				if (owner.iconView != null && owner.context != null)
				{
					Drawable icon = MoreAppIconCache.getInstance().getIcon(owner.context, url, owner.iconHandler);
					if (icon != null)
						owner.iconView.setImageDrawable(icon);
				}
				break;

			default:
				break;
		}
	}

}

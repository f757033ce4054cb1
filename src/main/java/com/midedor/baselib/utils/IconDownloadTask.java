/*
 * Downloads one app icon on a background thread. It decodes the response into a Drawable and
 * stores it softly in MoreAppIconCache under its URL. It then sends message 0 with that URL to the
 * handler, so the UI side can read the icon from the cache.
 */
package com.midedor.baselib.utils;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;

final class IconDownloadTask implements Runnable
{
	final MoreAppIconCache owner;
	private final String   url;
	private final Handler  handler;
	
	IconDownloadTask(MoreAppIconCache owner, String iconUrl, Handler handler)
	{
		this.owner   = owner;
		this.url     = iconUrl;
		this.handler = handler;
	}

	
	@Override
	public void run()
	{
		HttpURLConnection conn  = null;
		InputStream       input = null;
		try {
			URL url = new URL(this.url);
			conn = (HttpURLConnection) url.openConnection();
			// Thirty-second connect and read limits stop a stalled server from holding this thread
			// indefinitely.
			conn.setConnectTimeout(30 * 1000);
			conn.setReadTimeout(30 * 1000);
			conn.setDoInput(true);

			int code = conn.getResponseCode();
			if (code == HttpURLConnection.HTTP_OK) {
				input = conn.getInputStream();
				Drawable drawable = Drawable.createFromStream(input, "");
				// Only a cached icon is announced; the handler's getIcon would fetch an undecodable one again.
				if (drawable != null) {
					// The SoftReference lets the system reclaim the drawable under memory
					// pressure; the next getIcon for that URL then downloads it again.
					MoreAppIconCache.cache.put(this.url, new SoftReference(drawable));

					Message msg = Message.obtain();
					msg.what = 0;
					msg.obj = this.url;
					this.handler.sendMessage(msg);
				}
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		finally {
			try {
				if (input != null)
					input.close();
				if (conn != null)
					conn.disconnect();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}

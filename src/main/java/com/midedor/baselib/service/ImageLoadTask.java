/*
 * Downloads a cached ad's icon over HTTP on a background thread and stores it in the entry as a
 * Drawable. A thrown error, a non-200 response or an undecodable body leaves the entry's image
 * null. An opened stream is closed in the finally block.
 */
package com.midedor.baselib.service;

import android.graphics.drawable.Drawable;
import android.util.Log;

import com.facebook.ads.NativeAd;
import com.midedor.baselib.model.AdCacheEntry;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

final class ImageLoadTask implements Runnable {
	private final AdCacheEntry entry;
	final NativeAdService service;

	ImageLoadTask(NativeAdService service, AdCacheEntry entry) {
		this.service = service;
		this.entry = entry;
	}

	@Override
	public final void run() {
		NativeAd.Image icon = entry.getAd().getAdIcon();
		// An ad without an icon gets no image and makes no network call.
		if (icon != null) {
			InputStream input = null;
			try {
				HttpURLConnection conn =
						(HttpURLConnection) (new URL(icon.getUrl()))
								.openConnection();
				// A 10 second connect limit and a 30 second read limit keep this thread from
				// hanging on a stalled server.
				conn.setConnectTimeout(10000);
				conn.setReadTimeout(30000);
				conn.setRequestMethod("GET");
				if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
					input = conn.getInputStream();
					Drawable d =
							Drawable.createFromStream(input, "");
					if (d != null) {
						entry.setImage(d);
						Log.e("AdService", "native ads load success");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (input != null)
					try {
						input.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
			}
		}
	}
}

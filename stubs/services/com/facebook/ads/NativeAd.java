// Stand-in for the Facebook Audience Network native ad, not the real SDK.
// Loads never touch the network: each answers success later on the main looper.
package com.facebook.ads;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

public class NativeAd implements Ad {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private AdListener listener;
	private boolean destroyed;
	private boolean loaded;
	private Image icon;

	public NativeAd(Context context, String placementId) {
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (destroyed) {
					return;
				}
				loaded = true;
				// Empty url: nothing to download, so the app falls back to downloadAndDisplayImage.
				icon = new Image("");
				if (listener != null) {
					listener.onAdLoaded(NativeAd.this);
				}
			}
		});
	}

	public void destroy() {
		destroyed = true;
		listener = null;
		handler.removeCallbacksAndMessages(null);
	}

	public Image getAdIcon() {
		return icon;
	}

	public String getAdTitle() {
		return loaded ? "Stand-in ad" : null;
	}

	public String getAdCallToAction() {
		return loaded ? "Install" : null;
	}

	public String getAdBody() {
		return loaded ? "This is a stand-in ad; no real ad is loaded." : null;
	}

	public void unregisterView() {
	}

	public void registerViewForInteraction(View view) {
	}

	public static void downloadAndDisplayImage(Image icon, ImageView view) {
		if (view != null) {
			view.setImageDrawable(new ColorDrawable(0xFFB0BEC5));
		}
	}

	/** The ad's icon image. */
	public static class Image {
		private final String url;

		Image(String url) {
			this.url = url;
		}

		public String getUrl() {
			return url;
		}
	}
}

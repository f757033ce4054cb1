// Stand-in for the Facebook Audience Network native ad, not the real SDK.
// Loads never touch the network: each answers success later on the main looper.
package com.facebook.ads;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

public class t implements a {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private i listener;
	private boolean destroyed;
	private boolean loaded;
	private z icon;

	public t(Context context, String placementId) {
	}

	public void a(i listener) {
		this.listener = listener;
	}

	public void a() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (destroyed) {
					return;
				}
				loaded = true;
				// Empty url: nothing to download, so the app falls back to a().
				icon = new z("");
				if (listener != null) {
					listener.a(t.this);
				}
			}
		});
	}

	public void b() {
		destroyed = true;
		listener = null;
		handler.removeCallbacksAndMessages(null);
	}

	public z c() {
		return icon;
	}

	public String e() {
		return loaded ? "Stand-in ad" : null;
	}

	public String g() {
		return loaded ? "Install" : null;
	}

	public String h() {
		return loaded ? "This is a stand-in ad; no real ad is loaded." : null;
	}

	public void l() {
	}

	public void a(View view) {
	}

	public static void a(z icon, ImageView view) {
		if (view != null) {
			view.setImageDrawable(new ColorDrawable(0xFFB0BEC5));
		}
	}
}

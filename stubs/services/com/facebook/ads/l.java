// Stand-in for the Facebook Audience Network banner ad view, not the real SDK.
// Loads never touch the network: each answers success later on the main looper.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class l extends View implements a {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private i listener;
	private boolean destroyed;

	public l(Context context, String placementId, k size) {
		super(context);
		setBackgroundColor(0xFF3B5998);
		float density = context.getResources().getDisplayMetrics().density;
		setMinimumHeight((int) (size.heightDp * density + 0.5f));
	}

	public void a() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!destroyed && listener != null) {
					listener.a(l.this);
				}
			}
		});
	}

	public void a(i listener) {
		this.listener = listener;
	}

	public void b() {
		destroyed = true;
		listener = null;
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Banner height, not the whole parent.
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec));
	}
}

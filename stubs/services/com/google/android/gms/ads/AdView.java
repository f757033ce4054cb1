// Stand-in for the Google Mobile Ads (AdMob) banner view, not the real SDK.
// Loads never touch the network: each answers onAdLoaded later on the main looper.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class AdView extends View {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private AdListener listener;
	private boolean paused;
	private boolean destroyed;

	public AdView(Context context) {
		super(context);
		float density = context.getResources().getDisplayMetrics().density;
		setBackgroundColor(0xFF4285F4);
		setMinimumHeight((int) (50 * density + 0.5f));
		labelPaint.setColor(Color.WHITE);
		labelPaint.setTextSize(14 * density);
	}

	public void setAdSize(AdSize adSize) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// The listener is read now: the app sets it right after loadAd.
				if (!destroyed && listener != null) {
					listener.onAdLoaded();
				}
			}
		});
	}

	public void resume() {
		paused = false;
	}

	public void pause() {
		paused = true;
	}

	public void destroy() {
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

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float y = (getHeight() - labelPaint.ascent() - labelPaint.descent()) / 2f;
		canvas.drawText("Ad", labelPaint.getTextSize() / 2f, y, labelPaint);
	}
}

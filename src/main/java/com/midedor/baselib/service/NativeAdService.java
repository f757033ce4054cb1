/*
 * Runs a short-lived service that starts three native ad loads when created and stops itself when
 * they are done or after 30 seconds. AdLoadListener counts the results in callbackCount and posts
 * msgLoadsDone on the third. TimeoutHandler turns either message into stopSelf and sets finished.
 */
package com.midedor.baselib.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.facebook.ads.NativeAd;
import com.midedor.baselib.utils.AdController;
import com.midedor.baselib.utils.NativeAdManager;

public class NativeAdService extends Service {
	static final int msgLoadsDone = 0;
	static final int msgTimeout = 1;
	/**
	 * Shared by the three listeners, so a value of 3 means every load has reported.
	 */
	int callbackCount;
	boolean finished;
	Handler handler;

	public NativeAdService() {
		callbackCount = 0;
		finished = false;
		handler = new TimeoutHandler(this);
	}

	public void onCreate() {
		super.onCreate();
		Log.e("NativeAdService", "onCreate");
		// Stops the service if loading has not finished within 30 seconds
		handler.sendEmptyMessageDelayed(msgTimeout, 30000L);
		int i = 0;
		// Each iteration gets its own listener bound to its ad. A throw during setup ends the
		// loop, forces the Facebook fallback when nothing is cached and ends the service, so the
		// remaining loads are never started.
		while (i < 3) {
			try {
				NativeAd ad =
						new NativeAd(this, AdController.backupUnitId);
				ad.setAdListener(new AdLoadListener(this, ad));
				ad.loadAd();
				i++;
			} catch (Exception e) {
				e.printStackTrace();
				if (!NativeAdManager.getInstance().hasAds())
					AdController.useFacebookAd();
				handler.sendEmptyMessage(msgLoadsDone);
				break;
			} catch (Error e) {
				e.printStackTrace();
				if (!NativeAdManager.getInstance().hasAds())
					AdController.useFacebookAd();
				handler.sendEmptyMessage(msgLoadsDone);
				break;
			}
		}
	}

	public IBinder onBind(Intent intent) {
		return null;
	}

	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	public void onDestroy() {
		// A pending timeout without a handled message means the service is going away early, so
		// the delayed message is removed and is not delivered after destruction.
		if (!finished && handler.hasMessages(msgTimeout)) {
			handler.removeMessages(msgTimeout);
			Log.e("AdService", "onDestory:timeout");
		} else
			Log.e("AdService", "onDestory");
		super.onDestroy();
	}
}

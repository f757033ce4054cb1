/*
 * Turns the service's two messages into stopSelf and marks the service finished. On completion it
 * also drops the pending timeout so that message is not delivered later.
 */
package com.midedor.baselib.service;

import android.os.Handler;
import android.os.Message;

final class TimeoutHandler extends Handler {
	final NativeAdService service;

	TimeoutHandler(NativeAdService service) {
		this.service = service;
	}

	public final void handleMessage(Message msg) {
		switch (msg.what) {
			case NativeAdService.msgLoadsDone:
				service.finished = true;
				service.handler.removeMessages(NativeAdService.msgTimeout);
				service.stopSelf();
				break;
			case NativeAdService.msgTimeout:
				service.finished = true;
				service.stopSelf();
				break;
			default:
				break;
		}
	}
}

/*
 * Background task whose work does nothing and returns null.
 */
package com.midedor.baselib.utils;

import android.os.AsyncTask;

final class NoOpTask extends AsyncTask {
	@Override
	protected final Object doInBackground(Object... params) {
		return null;
	}
}

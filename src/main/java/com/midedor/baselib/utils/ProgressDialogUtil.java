/*
 * Holds one shared progress dialog. destroy dismisses it if it is showing, clears the reference
 * and reports any failure to analytics.
 */
package com.midedor.baselib.utils;

import android.app.ProgressDialog;
import android.content.Context;

public final class ProgressDialogUtil 
{

	private static ProgressDialog  progressDialog = null;
	
	
	public static void destroy(Context context)
	{
		try
		{
			if (progressDialog != null && progressDialog.isShowing())
				progressDialog.dismiss();
			progressDialog = null;
		}
		catch (Exception ex)
		{
			GoogleAnalyticsUtils.sendException(context, "ProgressDialogUtil/destroy/exception", ex, false);
			ex.printStackTrace();
		}
	}	
	
}

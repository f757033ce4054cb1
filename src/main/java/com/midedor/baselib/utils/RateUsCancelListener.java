/*
 * Runs when the rate-us dialog is canceled and moves the next prompt ten launches later. Example:
 * canceling at rate count 10 stores 20, so the prompt returns when run_count reaches 20.
 */
package com.midedor.baselib.utils;

import android.content.Context;
import android.content.DialogInterface;

final class RateUsCancelListener implements DialogInterface.OnCancelListener 
{
    final RateUsHelper     owner;
    private final Context  context;
    private final int      rateCount;


	RateUsCancelListener(RateUsHelper owner, Context context, int rateCount)
	{
		this.owner     = owner;
		this.context   = context;
		this.rateCount = rateCount;
	}


	@Override
	public void onCancel(DialogInterface dialog) 
	{
		// Add the next record
		BaseUtils.getPreferences(context).edit().putInt("rate_us", (rateCount + 10)).commit();
	}
	
	
}

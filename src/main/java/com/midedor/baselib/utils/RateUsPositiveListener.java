/*
 * Handles the rate button. It closes the dialog and turns off rate_us_show, so RateUsHelper stops
 * prompting. It then opens this app's store page through MarketUtils using the package name.
 */
package com.midedor.baselib.utils;

import android.content.Context;
import android.content.DialogInterface;

final class RateUsPositiveListener implements DialogInterface.OnClickListener 
{
    final RateUsHelper owner;
    private final      Context    context;
    
	RateUsPositiveListener(RateUsHelper owner, Context context)
	{
		this.owner   = owner;
		this.context = context;
	}


	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
		
		// Never remind in the futher.
		BaseUtils.getPreferences(context).edit().putBoolean("rate_us_show", false).commit();        
		            
        // Open the link
        MarketUtils.openAppPage(context, context.getPackageName());
	}
}

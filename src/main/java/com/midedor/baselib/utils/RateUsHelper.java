package com.midedor.baselib.utils;

import android.app.AlertDialog;
import android.content.Context;

import com.midedor.baselib.StringRes;

public final class RateUsHelper 
{
	
    /**
     * Display a dialog which ask the user to rate this App.
     * 
     * @param context
     *     The context used for the preferences and the dialog.
     * 
     * @return 
     *     Return true if the dialog is showed, false otherwise.
     */
    public boolean showRateUsDialog(Context context)
    {
        // Update the launch count record.
    	
    	int runCount = BaseUtils.getPreferences(context).getInt("run_count", 0);
    	BaseUtils.getPreferences(context).edit().putInt("run_count", (runCount + 1)).commit();
        
    	// Whether show the rate us dialog
    	boolean show = BaseUtils.getPreferences(context).getBoolean("rate_us_show", true);
        
    	if (show == false)
    		return false;
    	
        // Get the next record.
    	int rateCount = BaseUtils.getPreferences(context).getInt("rate_us", 10);
        
        // Check whether we need to show the dialog.
    	if (runCount == rateCount)
        {
            // Show the dialog
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(StringRes.rate_title_str);
            builder.setMessage(StringRes.rate_message_str);
            builder.setPositiveButton(StringRes.rate_it_str, new RateUsPositiveListener(this, context));
            builder.setNegativeButton(StringRes.cancel_str,  new RateUsNegativeListener(this, context, rateCount));
            builder.setOnCancelListener(new RateUsCancelListener(this, context, rateCount));
            builder.show();
            return true;
        }
        
        return false;
    }
       
    
}

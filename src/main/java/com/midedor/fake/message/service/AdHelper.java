/*
 * Sets up a banner ad in the given layout through AdController, passing a fixed app id, the first
 * unit id, and a unit id chosen at random between the two.
 */
package com.midedor.fake.message.service;

import android.app.Activity;
import android.widget.LinearLayout;

import com.midedor.baselib.utils.AdController;

import java.util.Random;

public final class AdHelper {
  private static final String[] adUnitIds = {
      "000000000000000_000000000000001", "000000000000000_000000000000002"
  };

  private static Random random = new Random();

  public static void showBanner(Activity activity, LinearLayout ll) {
    // random is a non-final static, so it is rebuilt here if it was ever set to null.
    if (random == null) {
      random = new Random();
    }

    // nextInt(2) yields 0 or 1, so the last argument equals the first unit id about half the time.
    AdController.configure(activity, ll, "ca-app-pub-0000000000000000/0000000000", adUnitIds[0], adUnitIds[random.nextInt(2)]);
  }
}

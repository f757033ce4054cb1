/*
 * Keeps the app's notification and display settings as one lazily built, process-wide object. The
 * first getInstance call loads them from the DefaultSmsPrefs key "setting", stored as a JSON
 * string. Setters only change memory until save writes every field back under that same key. alert
 * uses the ring and vibrate fields to play a sound through a short-lived MediaPlayer and to run a
 * fixed vibration pattern.
 */
package com.midedor.fake.message.model;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;

import com.midedor.fake.message.R;
import com.midedor.fake.message.service.DefaultSmsPrefs;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public final class NotifySettings {

  /**
   * Built from whatever Context the first getInstance call passes; later calls reuse it and never
   * reload the preference.
   */
  private static NotifySettings instance;
  private boolean hideDate, rebootFlag, ringEnabled, vibrate, showTip;
  private int currentItem, languageIndex, dateFormatIndex;
  private String ringUrl;

  /**
   * Fields get defaults first, and stored JSON then overrides them key by key. The fallbacks
   * differ between the two paths. With no saved settings languageIndex stays -1, but saved JSON
   * lacking "language_index" gives 0.
   */
  private NotifySettings(Context context) {
    currentItem = -1;
    languageIndex = -1;
    ringEnabled = true;
    ringUrl = "";
    hideDate = true;
    rebootFlag = false;
    String settingsJson = DefaultSmsPrefs.getPrefs(context).getString("setting", "");
    // A missing or empty preference marks a first run, and only then is ringUrl seeded with the
    // system default notification sound. If the stored JSON fails to parse, the defaults stay and
    // ringUrl remains empty, which means silence.
    if (settingsJson != null && !settingsJson.equals("")) {
      try {
        JSONObject json = new JSONObject(settingsJson);
        dateFormatIndex = json.optInt("date_format_index", 0);
        languageIndex = json.optInt("language_index", 0);
        ringEnabled = json.optBoolean("isRing", true);
        ringUrl = json.optString("ringUrl", "");
        vibrate = json.optBoolean("isVibrate", false);
        showTip = json.optBoolean("show_tip", false);
        hideDate = json.optBoolean("hide_date", true);
        currentItem = json.optInt("current_item", -1);
        rebootFlag = json.optBoolean("is_reboot", false);
      }
      catch (JSONException e) {
        e.printStackTrace();
      }
    }
    else {
      Uri def = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
      if (def != null) {
        ringEnabled = true;
        ringUrl = def.toString();
      }
    }
  }

  /**
   * Rewrites the whole settings object, so every field must be current in memory before calling.
   * ringUrl goes through getRingUrl, so a null is stored as "null".
   */
  public final void save(Context context) {
    try {
      JSONObject json = new JSONObject();
      json.put("date_format_index", dateFormatIndex);
      json.put("language_index", languageIndex);
      json.put("isRing", ringEnabled);
      json.put("ringUrl", getRingUrl());
      json.put("isVibrate", vibrate);
      json.put("show_tip", showTip);
      json.put("hide_date", hideDate);
      json.put("current_item", currentItem);
      json.put("is_reboot", rebootFlag);
      // commit() writes to storage synchronously before returning.
      DefaultSmsPrefs.getPrefs(context).edit().putString("setting", json.toString()).commit();
    }
    catch (JSONException e) {
      e.printStackTrace();
    }
  }

  public static NotifySettings getInstance(Context context) {
    if (instance == null) {
      instance = new NotifySettings(context);
    }
    return instance;
  }

  /**
   * Plays ringUrl when the ring is on. If that throws any Exception or Error, it retries once with
   * the system default notification sound, and failures of the retry are only printed. An empty
   * ringUrl plays nothing and triggers no fallback. Vibration is decided separately, so both can
   * happen in one call.
   */
  public final void alert(Context context) {
    if (ringEnabled) {
      try {
        if (ringUrl != null && !ringUrl.equals("")) {
          playRingtone(context, Uri.parse(ringUrl));
        }
      }
      catch (Exception error) {
        // fall back to the default notification sound
        try {
          playRingtone(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        }
        catch (Exception error2) {
          error2.printStackTrace();
        }
        catch (Error error2) {
          error2.printStackTrace();
        }
      }
      catch (Error e) {
        e.printStackTrace();
        try {
          playRingtone(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        }
        catch (Exception error) {
          error.printStackTrace();
        }
        catch (Error error) {
          error.printStackTrace();
        }
      }
    }

    if (vibrate) {
      Vibrator v = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
      // Vibrator pattern timings alternate off and on in milliseconds, starting with off: wait
      // 100, buzz 10, pause 100, buzz 1000. A repeat index of -1 plays it once.
      long[] pattern = {
        100, 10, 100, 1000
      };
      v.vibrate(pattern, -1);
    }
  }

  /**
   * Uses a new player for each sound on the notification stream; prepare() blocks until the source
   * is ready.
   */
  private static void playRingtone(Context context, Uri uri) throws IOException {
    MediaPlayer mp = new MediaPlayer();
    // The player is released when the sound ends, or at once when it cannot play.
    mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
      @Override
      public void onCompletion(MediaPlayer player) {
        player.release();
      }
    });
    try {
      mp.setDataSource(context, uri);
      mp.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
      mp.prepare();
      mp.start();
    }
    catch (IOException | RuntimeException e) {
      mp.release();
      throw e;
    }
  }

  /**
   * Returns the localized R.string.silence text when ringUrl is empty, when RingtoneManager finds
   * no ringtone, or when anything is thrown. Otherwise it returns the ringtone's own title.
   */
  public final String getRingtoneTitle(Context context) {
    String title;
    try {
      if (ringUrl == null || ringUrl.equals("")) {
        title = context.getString(R.string.silence);
      }
      else {
        Ringtone ringtone = RingtoneManager.getRingtone(context, Uri.parse(ringUrl));
        if (ringtone != null) {
          title = ringtone.getTitle(context);
        }
        else {
          title = context.getString(R.string.silence);
        }
      }
    }
    catch (Exception e) {
      title = context.getString(R.string.silence);
      e.printStackTrace();
    }
    catch (Error e) {
      title = context.getString(R.string.silence);
      e.printStackTrace();
    }
    return title;
  }

  public final boolean isRingEnabled() {
    return ringEnabled;
  }

  public final void setRingEnabled(boolean ringEnabled) {
    this.ringEnabled = ringEnabled;
  }

  public final String getRingUrl() {
    return ringUrl + "";
  }

  public final void setRingUrl(String ringUrl) {
    this.ringUrl = ringUrl;
  }

  public final boolean isVibrate() {
    return vibrate;
  }

  public final void setVibrate(boolean vibrate) {
    this.vibrate = vibrate;
  }

  public final boolean isShowTip() {
    return showTip;
  }

  /**
   * Only sets the flag in memory; it persists once save is called.
   */
  public final void markTipShown() {
    showTip = true;
  }

  public final int getDateFormatIndex() {
    return dateFormatIndex;
  }

  public final void setDateFormatIndex(int dateFormatIndex) {
    this.dateFormatIndex = dateFormatIndex;
  }

  public final int getLanguageIndex() {
    return languageIndex;
  }

  public final void setLanguageIndex(int languageIndex) {
    this.languageIndex = languageIndex;
  }

  public final boolean isHideDate() {
    return hideDate;
  }

  public final void setHideDate(boolean hideDate) {
    this.hideDate = hideDate;
  }

  public final int getCurrentItem() {
    return currentItem;
  }

  public final void setCurrentItem(int currentItem) {
    this.currentItem = currentItem;
  }

  public final boolean isRebootFlag() {
    return rebootFlag;
  }

  public final void setRebootFlag(boolean rebootFlag) {
    this.rebootFlag = rebootFlag;
  }
}

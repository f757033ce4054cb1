/*
 * Static helpers for the fake-message service: restarting the main activity after a crash,
 * building the intent that opens a messaging app, caching display metrics, locating the photo
 * directory, reading attachment names and sizes through the content resolver, choosing
 * notification icons and copying content between URIs. The only shared state is the display
 * metrics cache, filled once by loadDisplayMetrics. Most failures are caught and logged, and the
 * caller gets an empty or default value instead.
 */
package com.midedor.fake.message.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.DisplayMetrics;

import com.midedor.baselib.utils.GoogleAnalyticsUtils;
import com.midedor.baselib.utils.StorageUtils;
import com.midedor.fake.message.FakeMessageActivity;
import com.midedor.fake.message.R;
import com.midedor.fake.message.model.MessageItem;
import com.midedor.fake.message.model.NotifySettings;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;

public final class SmsUtils {

    /**
     * A density of 0 marks the metrics as not yet loaded; density and both screen sizes are filled
     * together on the first call.
     */
    private static float density = 0;
    private static int screenWidth;
    private static int screenHeight;

    private static int pendingCount = 0;

    /**
     * Acts only while FakeMessageActivity.instance is set. The reboot flag is saved before finish
     * so the relaunched activity can read it; with a null context the flag is skipped, but the
     * restart still happens.
     */
    public static void restartAfterCrash(Context context){
        if (FakeMessageActivity.instance != null) {
            if (context != null) {
                GoogleAnalyticsUtils.sendScreenForId(context, "UA-00000000-0", "异常后重启应用");
                NotifySettings.getInstance(context).setRebootFlag(true);
                NotifySettings.getInstance(context).save(context);
            }
            FakeMessageActivity.instance.finish();
            FakeMessageActivity.instance.startActivity(new Intent(FakeMessageActivity.instance, FakeMessageActivity.class));
        }
    }


    /**
     * Builds the intent used to open an SMS app. On KitKat and later a stored package that can be
     * launched wins; with none stored, one gone or without a launcher screen, or before KitKat, a
     * generic mms-sms conversations intent is used.
     */
    public static Intent getDefaultSmsIntent(Context context) {
        Intent intent = new Intent();
        String defaultPackageName = "";
        try {
            if (SmsUtils.isKitKatOrLater()) {
                defaultPackageName = DefaultSmsPrefs.getDefaultSmsPackage(context);
                // An empty stored name skips the package lookup; getLaunchIntentForPackage returns
                // null for a missing package or one with no launcher activity.
                Intent launch = defaultPackageName.equals("") ? null : context.getPackageManager().getLaunchIntentForPackage(defaultPackageName);
                if (launch == null) {
                    Uri uri = Uri.parse("content://mms-sms/");
                    uri = Uri.withAppendedPath(uri, "conversations");
                    intent = new Intent(Intent.ACTION_MAIN, uri);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.setAction(Intent.ACTION_MAIN);
                    // Intent.setType clears any data URI, so the final intent carries only
                    // ACTION_MAIN, the flags and the mms-sms type, not the conversations URI.
                    intent.setType("vnd.android-dir/mms-sms");
                } else {
                    intent = launch;
                }
            } else {
                Uri uri = Uri.parse("content://mms-sms/");
                uri = Uri.withAppendedPath(uri, "conversations");
                intent = new Intent(Intent.ACTION_MAIN, uri);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setAction(Intent.ACTION_MAIN);
                intent.setType("vnd.android-dir/mms-sms");
            }
        } catch (Exception e) {
            AnalyticsLogger.logError(context, "Utils/openDefaultSMS", e);
            e.printStackTrace();
        }
        return intent;
    }


    /**
     * The activity is read only on the first call; later calls return the cached density, and the
     * pixel sizes stay as they were for the orientation at that time.
     */
    public static float loadDisplayMetrics(Activity activity) {

        if(density == 0) {
            DisplayMetrics dm = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            screenWidth = dm.widthPixels;
            screenHeight = dm.heightPixels;
            density = dm.density;
        }

        return  density;
    }

    public static boolean isKitKatOrLater(){
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static String getActionName(){
        return "com.midedor.fake.message.action";
    }

    /**
     * Tries <external root>/FakeMessage/photo first, then the same relative path under the app's
     * external files dir. Returns the absolute path without a trailing separator, or "" when
     * storage is not mounted or neither directory can be created.
     */
    public static String getPhotoDir(Context context){
        StringBuilder sb = new StringBuilder(File.separator).append("FakeMessage").append(File.separator).append("photo").append(File.separator);

        StorageUtils.checkExternalStorage();

        String path = "";

        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){ //有SDCard额情况

            File dir = new File(Environment.getExternalStorageDirectory(), sb.toString());

            if(dir.exists()) {
                path = dir.getAbsolutePath();
            } else {
                boolean dirMade = dir.mkdirs();
                if (dirMade) {
                    path = dir.getAbsolutePath();
                } else {
                    // When getExternalFilesDir returns null, File(null, child) uses the child
                    // alone, giving /FakeMessage/photo from the filesystem root.
                    dir = new File(context.getExternalFilesDir(null), sb.toString());
                    if(dir.exists()) {
                        path = dir.getAbsolutePath();
                    } else {
                        dirMade = dir.mkdirs();
                        if (dirMade) {
                            path = dir.getAbsolutePath();
                        } else {
                            GoogleAnalyticsUtils.sendScreen(context, "Utils/FileUtils/exception");
                        }
                    }
                }
            }

        }

        return path;
    }

    /**
     * Prefers the name of an existing local file at filePath, where the text "null" counts like an
     * empty path. Otherwise it falls back to the attachment URI's _display_name, and returns "" if
     * neither gives a name.
     */
    public static String getFileName(Context context, MessageItem msg){
        String fileName = "";

        String filePath = msg.getFilePath();
        if(!filePath.equals("") && !filePath.equals("null")){
            File file = new File(filePath);
            if(file.exists()){
                fileName = file.getName();
            }
        }

        if(fileName.equals("")) {

            Cursor cursor = null;
            try {
                final String[] cursorCols =
                        { "_display_name" };
                cursor = context.getContentResolver().query(Uri.parse(msg.getAttachmentUri()),
                        cursorCols, null, null, null);
                // Only the first row is read.
                if (cursor != null && cursor.moveToNext()) {
                    fileName = cursor.getString(cursor.getColumnIndexOrThrow("_display_name"));
                }
            } catch (Exception e) {
                AnalyticsLogger.logError(context, "FileUtils/getFileNameByUri", e);
                e.printStackTrace();
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }

        }

        return fileName;
    }

    /**
     * Returns 0 when there is no row, the provider has no _size column (getColumnIndexOrThrow
     * throws and the error is caught) or the query fails, so 0 also covers an empty file.
     */
    public static long getFileSize(Context context, Uri uri){
        long size = 0;

        Cursor cursor = null;
        try {
            final String[] cursorCols =
                    { "_size" };
            cursor = context.getContentResolver().query(uri,
                    cursorCols, null, null, null);
            // If the cursor returned a result, read the size
            if (cursor != null && cursor.moveToNext()) {
                size = cursor.getLong(cursor.getColumnIndexOrThrow("_size"));
            }
        } catch (Exception e) {
            AnalyticsLogger.logError(context, "FileUtils/getFileSizeByUri", e);
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return size;
    }

    /**
     * Looks up the drawable by name inside the stock messaging app package. An Exception, for
     * example a missing package, falls back to this app's own drawable for the same type.
     */
    public static Bitmap loadNotificationIcon(Context context, int smsMms) {

        try {
            Context mmsContext = context.createPackageContext("com.android.mms", Context.CONTEXT_IGNORE_SECURITY);
            int resId = 0;
            if (smsMms == 0) {
                resId = mmsContext.getResources().getIdentifier("stat_notify_sms", "drawable", "com.android.mms");
            } else {
                //mms
                resId = mmsContext.getResources().getIdentifier("stat_notify_mms", "drawable", "com.android.mms");
            }
            return BitmapFactory.decodeResource(mmsContext.getResources(), resId);
        } catch (Exception exception) {
            exception.printStackTrace();
            if (smsMms != 0) {
                return BitmapFactory.decodeResource(context.getResources(), R.drawable.stat_notify_mms);
            }
        } catch (Error e) {
            e.printStackTrace();
        }
        return BitmapFactory.decodeResource(context.getResources(), R.drawable.stat_notify_sms);
    }

    /**
     * Streams source into target in 1024-byte chunks and returns true only when the whole copy
     * finishes without an exception. A null stream makes read or write throw, and the method
     * returns false.
     */
    public static boolean copyUri(Context context, Uri target, Uri source) {
        boolean success = false;
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getContentResolver().openInputStream(source);
            out = context.getContentResolver().openOutputStream(target);
            //Transfer bytes from in to out
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);

            }
            // Success is set before the streams close, so an exception while closing does not turn
            // the result false.
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return success;
    }
}

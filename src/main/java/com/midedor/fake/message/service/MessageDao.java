/*
 * Reads and writes the fake_message table, opening a FakeMessageDbHelper and closing it within
 * each call. cursorToMessage maps rows to MessageItem objects. The show column splits rows into
 * shown ones, listed newest first, and pending ones, listed oldest first for
 * AlarmScheduler.scheduleAll. Inserts always store show as 0. Each public static method catches
 * exceptions, reports them to AnalyticsLogger and returns a fallback value instead of throwing.
 */
package com.midedor.fake.message.service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.midedor.fake.message.db.FakeMessageDbHelper;
import com.midedor.fake.message.model.MessageItem;

import java.util.ArrayList;

public final class MessageDao {

  private static MessageDao instance;
  private MessageDao() {
  }

  public static MessageDao getInstance() {
    if (instance == null) {
      instance = new MessageDao();
    }
    return instance;
  }

  /**
   * When no row matches or the query fails, this returns a blank MessageItem rather than null.
   * That item has id 0 and a send date of the call time. finally also runs on the early return, so
   * the database, helper and cursor are closed on every path.
   */
  public static MessageItem getMsgById(Context context, long id) {
    MessageItem msg = new MessageItem();
    SQLiteDatabase db = null;
    FakeMessageDbHelper dbHelper = null;
    Cursor mCursor = null;
    try {
      dbHelper = new FakeMessageDbHelper(context);
      db = dbHelper.getReadableDatabase();
      // id is a long, so only digits and a minus sign can enter the SQL text.
      mCursor = db.rawQuery("select * from fake_message where _id=" + id, null);
      if (null != mCursor && mCursor.moveToNext()) {
        msg = cursorToMessage(mCursor);
        return msg;
      }
    }
    catch (Exception e) {
      AnalyticsLogger.logError(context, "DbUtil/getMsgById", e);
      e.printStackTrace();
    }
    finally {
      if (null != db && db.isOpen()) db.close();
      if (null != dbHelper) dbHelper.close();
      if (null != mCursor && !mCursor.isClosed()) mCursor.close();
    }
    return msg;
  }

  public static ArrayList getShownMsgs(Context context) {
    ArrayList list = new ArrayList();
    SQLiteDatabase db = null;
    FakeMessageDbHelper dbHelper = null;
    Cursor mCursor = null;
    try {
      dbHelper = new FakeMessageDbHelper(context);
      db = dbHelper.getReadableDatabase();
      // show=1 rows, newest send date first. On any error the rows read so far are returned.
      mCursor = db.rawQuery("select * from fake_message where show=1 order by send_date desc", null);
      if (null != mCursor) {
        while (mCursor.moveToNext()) {
          MessageItem msg = cursorToMessage(mCursor);
          list.add(msg);
        }
      }
    }
    catch (Exception e) {
      AnalyticsLogger.logError(context, "DbUtil/getAllMsg", e);
      e.printStackTrace();
    }
    finally {
      if (null != db && db.isOpen()) db.close();
      if (null != dbHelper) dbHelper.close();
      if (null != mCursor && !mCursor.isClosed()) mCursor.close();
    }
    return list;
  }

  public static ArrayList getNoShowMsgs(Context context) {
    ArrayList list = new ArrayList();
    SQLiteDatabase db = null;
    FakeMessageDbHelper dbHelper = null;
    Cursor mCursor = null;
    try {
      dbHelper = new FakeMessageDbHelper(context);
      db = dbHelper.getReadableDatabase();
      // show=0 rows are the pending ones, earliest send date first.
      mCursor = db.rawQuery("select * from fake_message where show=0 order by send_date asc", null);
      if (null != mCursor) {
        while (mCursor.moveToNext()) {
          MessageItem msg = cursorToMessage(mCursor);
          list.add(msg);
        }
      }
    }
    catch (Exception e) {
      AnalyticsLogger.logError(context, "DbUtil/getNoShowMsg", e);
      e.printStackTrace();
    }
    finally {
      if (null != db && db.isOpen()) db.close();
      if (null != dbHelper) dbHelper.close();
      if (null != mCursor && !mCursor.isClosed()) mCursor.close();
    }
    return list;
  }

  /**
   * Returns the new row id, or -1 when SQLiteDatabase.insert fails or an exception is caught.
   * messageId, file path, MMS type and time select are not written.
   */
  public static long insertMsg(Context context, MessageItem msg) {
    long ret = -1;
    SQLiteDatabase db = null;
    FakeMessageDbHelper dbHelper = null;
    try {
      dbHelper = new FakeMessageDbHelper(context);
      db = dbHelper.getWritableDatabase();
      ContentValues value = new ContentValues();
      value.put("send_date", msg.getSendDate());
      value.put("name", msg.getName());
      value.put("number", msg.getNumber());
      value.put("message", msg.getBody());
      value.put("sms_mms", msg.getSmsMms());
      value.put("subject", msg.getSubject());
      value.put("attachment_uri", msg.getAttachmentUri());
      value.put("type", msg.getType());
      // A new row is always pending, so AlarmScheduler.scheduleAll will pick it up until its show
      // value is changed.
      value.put("show", 0);
      ret = db.insert("fake_message", null, value);
    }
    catch (Exception e) {
      AnalyticsLogger.logError(context, "DbUtil/insertMsg", e);
      e.printStackTrace();
    }
    finally {
      if (null != db && db.isOpen()) db.close();
      if (null != dbHelper) dbHelper.close();
    }
    return ret;
  }

  /**
   * Columns are looked up by name. A missing column gives index -1, and the get call then throws,
   * which the calling method catches. file_path, mms_type and time_select are not read and keep
   * MessageItem's defaults.
   */
  private static MessageItem cursorToMessage(Cursor mCursor) {
    MessageItem msg = new MessageItem();
    msg.setMessageId(mCursor.getLong(mCursor.getColumnIndex("_id")));
    msg.setSendDate(mCursor.getLong(mCursor.getColumnIndex("send_date")));
    msg.setName(mCursor.getString(mCursor.getColumnIndex("name")));
    msg.setNumber(mCursor.getString(mCursor.getColumnIndex("number")));
    msg.setBody(mCursor.getString(mCursor.getColumnIndex("message")));
    msg.setSmsMms(mCursor.getInt(mCursor.getColumnIndex("sms_mms")));
    msg.setSubject(mCursor.getString(mCursor.getColumnIndex("subject")));
    msg.setAttachmentUri(mCursor.getString(mCursor.getColumnIndex("attachment_uri")));
    msg.setType(mCursor.getInt(mCursor.getColumnIndex("type")));
    msg.setShow(mCursor.getInt(mCursor.getColumnIndex("show")));
    return msg;
  }
}

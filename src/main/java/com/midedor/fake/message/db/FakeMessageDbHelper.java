/*
 * Creates the SQLite database fake_message at version 1, with one table of the same name. Each row
 * holds one fake message's send date, contact, body, SMS/MMS fields, type and a show flag that
 * defaults to 0.
 */
package com.midedor.fake.message.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class FakeMessageDbHelper extends SQLiteOpenHelper {
	private String createTableSql =
			"CREATE TABLE fake_message (" +
				"_id INTEGER PRIMARY KEY AUTOINCREMENT," +

				"send_date INTEGER," +
				"name TEXT," +
				"number TEXT," +
				"message TEXT," +
				
				"sms_mms INTEGER," +
				"subject TEXT," +
				"attachment_uri TEXT," +
				"type INTEGER," +
				
				"show INTEGER DEFAULT 0," +

				"temp1 TEXT," +
				"temp2 TEXT," +
				"temp3 TEXT)";

	public FakeMessageDbHelper(Context context) {
		super(
				context,
				"fake_message", 
				null,
				1);
	}

	@Override
	public final void onCreate(SQLiteDatabase db) {
		db.execSQL(createTableSql);
	}

	/**
	 * The upgrade step is empty, so raising the version number leaves the existing table schema as
	 * it is.
	 */
	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}

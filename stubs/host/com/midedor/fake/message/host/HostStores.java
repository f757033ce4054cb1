// Stand-in for the phone's SMS, MMS, contacts and media stores (content providers Robolectric lacks).
package com.midedor.fake.message.host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stands in for the phone's own message, contact and media stores, which Robolectric lacks:
 * content://sms, content://mms (messages, parts with their data files, addresses),
 * content://com.android.contacts (contacts, data, data/phones) and content://media (media files).
 * One SQLite database holds them; only the calls the app makes (and the rows a test adds) are met.
 */
public class HostStores extends ContentProvider {
	private SQLiteOpenHelper helper;

	/** Registers the stores for their four authorities (the start example and the tests call it). */
	public static void install() {
		Robolectric.setupContentProvider(HostStores.class, "sms;mms;com.android.contacts;media");
	}

	@Override
	public boolean onCreate() {
		helper = new SQLiteOpenHelper(getContext(), "host_stores.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				for (String sql : new String[] {
						"threads(_id INTEGER PRIMARY KEY AUTOINCREMENT, address TEXT UNIQUE)",
						"sms(_id INTEGER PRIMARY KEY AUTOINCREMENT, thread_id, address, date, body, type, read)",
						"pdu(_id INTEGER PRIMARY KEY AUTOINCREMENT, thread_id, date, msg_box, read, sub, m_size, ct_t,"
								+ " m_cls, exp, sub_cs, m_type, pri, rr, d_rpt)",
						"part(_id INTEGER PRIMARY KEY AUTOINCREMENT, mid INTEGER, seq, ct, name, cid, cl, text, chset, _data)",
						"addr(_id INTEGER PRIMARY KEY AUTOINCREMENT, msg_id INTEGER, address, type, charset)",
						"contacts(_id INTEGER PRIMARY KEY AUTOINCREMENT, display_name)",
						"data(_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id, data1)",
						"files(_id INTEGER PRIMARY KEY AUTOINCREMENT, _display_name, title, _data, mime_type, date_modified, _size)"})
					db.execSQL("CREATE TABLE " + sql);
				db.execSQL("CREATE VIEW phones AS SELECT data._id, contact_id, data1, display_name"
						+ " FROM data JOIN contacts ON contacts._id = contact_id");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		return true;
	}

	/** The table a uri names and the rows its path picks: {table, where or null, the where's values...}. */
	private static String[] target(Uri uri) {
		List<String> path = uri.getPathSegments(), target = new ArrayList<>();
		String authority = uri.getAuthority(), last = path.isEmpty() ? "" : path.get(path.size() - 1);
		String where = null;
		if (authority.equals("sms"))
			target.add("sms");
		else if (authority.equals("mms")) {
			target.add(path.contains("part") ? "part" : path.contains("addr") ? "addr" : "pdu");
			if (path.size() >= 2 && !path.get(0).equals("part")) { // mms/<id>/part, mms/<id>/addr
				where = target.get(0).equals("part") ? "mid = ?" : "msg_id = ?";
				target.add(path.get(0));
			}
		} else if (authority.equals("media"))
			target.add("files");
		else
			target.add(path.contains("phones") ? "phones" : path.get(0));
		if (last.matches("\\d+")) {
			where = (where == null ? "" : where + " AND ") + "_id = ?";
			target.add(last);
		}
		target.add(1, where);
		return target.toArray(new String[0]);
	}

	private static String where(String[] target, String selection) {
		return target[1] == null ? selection : selection == null ? target[1] : target[1] + " AND (" + selection + ")";
	}

	private static String[] args(String[] target, String[] selectionArgs) {
		List<String> args = new ArrayList<>(Arrays.asList(target).subList(2, target.length));
		if (selectionArgs != null)
			args.addAll(Arrays.asList(selectionArgs));
		return args.toArray(new String[0]);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		SQLiteDatabase db = helper.getWritableDatabase();
		String table = target(uri)[0];
		ContentValues row = new ContentValues(values);
		if (table.equals("sms")) { // one thread per address
			String address = String.valueOf(row.getAsString("address"));
			ContentValues thread = new ContentValues();
			thread.put("address", address);
			db.insertWithOnConflict("threads", null, thread, SQLiteDatabase.CONFLICT_IGNORE);
			row.put("thread_id", DatabaseUtils.longForQuery(db, "SELECT _id FROM threads WHERE address = ?",
					new String[] {address}));
		} else if (table.equals("part") && !row.containsKey("text")) // a media part keeps its bytes in a file
			row.put("_data", new File(getContext().getFilesDir(), "parts/PART_" + System.nanoTime()).getPath());
		else if (table.equals("files") && row.containsKey("_data")) {
			File file = new File(row.getAsString("_data"));
			row.put("_size", file.length());
			if (!row.containsKey("_display_name"))
				row.put("_display_name", file.getName());
		}
		long id = db.insert(table, null, row);
		if (id == -1)
			return null;
		return ContentUris.withAppendedId(table.equals("part") ? Uri.parse("content://mms/part") : uri, id);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		String[] target = target(uri);
		return helper.getReadableDatabase().query(target[0], projection, where(target, selection),
				args(target, selectionArgs), null, null, sortOrder);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		String[] target = target(uri);
		return helper.getWritableDatabase().delete(target[0], where(target, selection), args(target, selectionArgs));
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("the app updates no host store");
	}

	/** A media row's or an MMS part's data file (its _data column). */
	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		String[] target = target(uri);
		try (Cursor cursor = helper.getReadableDatabase().query(target[0], new String[] {"_data"}, target[1],
				args(target, null), null, null, null)) {
			if (!cursor.moveToFirst() || cursor.isNull(0))
				throw new FileNotFoundException(uri.toString());
			File file = new File(cursor.getString(0));
			file.getParentFile().mkdirs();
			return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
		}
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}

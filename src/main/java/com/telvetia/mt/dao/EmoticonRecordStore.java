/*
 * Keeps a SQLite table named emoticon_record of used emoticons and stickers, each row with a time
 * of use, behind one shared instance. The schema comes from EmoticonTable when the database file
 * is first created. open must run before the query and write methods, because they all use the
 * database field that open sets and close clears. insertRecord and updateRecordDate stamp rows
 * with the current time, and findRecentItems reads them newest first, turning each row back into
 * an object through EmoticonManager. Each public instance method is synchronized on that one
 * instance, so calls from several threads run one at a time.
 */
package com.telvetia.mt.dao;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import app.db.EmoticonTable;
import app.emoticon.Emoticon;
import app.emoticon.EmoticonManager;
import app.emoticon.EmoticonType;
import com.telvetia.mt.core.utils.AppLogger;

import java.util.ArrayList;
import java.util.List;

public class EmoticonRecordStore {

    private static final String logTag = "c";
    private static EmoticonRecordStore instance = new EmoticonRecordStore();
    private SQLiteDatabase database = null;

    public static EmoticonRecordStore getInstance() {
        return instance;
    }

	/**
	 * Opens emoticon.db3 at schema version 1. onCreate runs each statement from
	 * EmoticonTable.createTableSql; an exception stops the remaining statements and is only
	 * printed. onUpgrade is empty, so raising the version leaves existing tables as they are.
	 */
	public class EmoticonDbHelper extends SQLiteOpenHelper {

	    public EmoticonDbHelper(Context context) {
	        super(context, "emoticon.db3", null, 1);
	    }
	
		@Override
		public void onCreate(SQLiteDatabase db) {
			try {
				for (String sql : EmoticonTable.createTableSql()) {
		            Log.e(logTag, "onCreate, query : " + sql);
					db.execSQL(sql);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	/**
	 * Rebuilds an object from the row's domain and type columns. EMOTICON and STICKER types are
	 * looked up by domain in EmoticonManager; any other type is logged and yields null, which
	 * findRecentItems skips.
	 */
	private Emoticon makeEmoticonItem(Cursor cursor) {
		
		String domain = cursor.getString(cursor.getColumnIndex("domain"));
		String type = cursor.getString(cursor.getColumnIndex("type"));
		EmoticonType et = EmoticonType.fromName(type);
		if (et == EmoticonType.EMOTICON) {
			return EmoticonManager.getInstance().getEmoticon(domain); 
		} else if (et == EmoticonType.STICKER) {
			return EmoticonManager.getInstance().getSticker(domain);
		}
		AppLogger.error(logTag, "makeEmoticonItem, not found type : " + type);
		return null;
	}

    public synchronized void close() {
        if (database != null) {
        	database.close();
        	database = null;
        }
    }

    public synchronized void deleteAll() {
    	// Requires open to have run. Passing a null where clause removes every row of
    	// emoticon_record.
    	database.delete("emoticon_record", null, null);
    }

    public synchronized void open(Application application) {
		// Repeat calls keep the handle that is already open, so open is safe to call before each
		// use.
		if (database != null) {
			return;
		}

		EmoticonDbHelper dbOpenHelper = new EmoticonDbHelper(application);
		// The first call on a new file runs EmoticonDbHelper.onCreate; the handle is then held
		// until close.
		database = dbOpenHelper.getWritableDatabase();
	}

	public synchronized void insertRecord(Emoticon item) {
		try {
	        ContentValues values = new ContentValues();
	        values.put("domain", item.getDomain());
	        values.put("type", item.getType().toString());
	        // The date column holds epoch milliseconds, which findRecentItems sorts on and
	        // updateRecordDate refreshes.
	        values.put("date", System.currentTimeMillis());
	        database.insert("emoticon_record", null, values);
	    } catch (Exception e) {
	    	e.printStackTrace();
	    }
	}

	public synchronized boolean hasRecords() {
		return hasRecord(null);
	}
	
	/**
	 * A null or empty domain drops the filter, so the check becomes whether the table holds any
	 * row at all; hasRecords relies on this. Any exception gives false.
	 */
	public synchronized boolean hasRecord(String domain) {
		Cursor cursor = null;
		boolean result = false;
		try {
			String selection = null;
			String[] selectionArgs = null;
			if (!TextUtils.isEmpty(domain)) {
				selectionArgs = new String[] { domain };
				selection = "domain=?";
			}

			String[] table_columns = null;
			cursor = database.query("emoticon_record", table_columns, selection, selectionArgs, null, null, null);
			if (cursor != null && cursor.getCount() > 0) {
				result = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

	/**
	 * Returns items of the given type, newest first by date: rows dated 300, 100 and 200 come back
	 * as 300, 200, 100. Rows whose type cannot be mapped are left out, and a failed query gives an
	 * empty list, never null.
	 */
	public synchronized List<Emoticon> findRecentItems(String type) {
		String[] selectionArgs = new String[] { type };
		String selection = "type=?";
		String sortOrder   = "date DESC";
		
		Cursor cursor = null;
		List<Emoticon> arr = new ArrayList<Emoticon>();
		try {
			String[] table_columns = null;
			cursor = database.query("emoticon_record", table_columns, selection, selectionArgs, null, null, sortOrder);
			if (cursor != null && cursor.getCount() > 0) {
				while(cursor.moveToNext()) {
					Emoticon item = makeEmoticonItem(cursor);
					if (item != null) {
						arr.add(item);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return arr;
	
	}

    /**
     * Moves the item up the recent order by stamping every row that has its domain with the
     * current time. Type is not part of the match, so rows of both types sharing one domain are
     * all updated.
     */
    public synchronized void updateRecordDate(Emoticon item) {
		try {
			String[] selectionArgs = new String[] { item.getDomain() };
			String selection = "domain=?";
			
	        ContentValues values = new ContentValues();
	        values.put("date", System.currentTimeMillis());

	        database.update("emoticon_record", values, selection, selectionArgs);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

/*
 * Stores and reads blocked numbers in the blacklist table through DatabaseHelper. Each public data
 * method opens the database itself, runs one insert, delete or query, and closes the helper before
 * returning, so callers hold no connection between calls.
 */
package com.example.dipali.hdcallerscreen.Helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BlacklistDAO {

	// Database fields
	private SQLiteDatabase database;
	private DatabaseHelper dbHelper;

	public BlacklistDAO(Context context) {
		dbHelper = new DatabaseHelper(context);
	}

	/**
	 * The readable call comes after the writable one, and SQLiteOpenHelper then returns the
	 * already open writable handle, so database can still insert and delete.
	 */
	private void open() throws SQLException {
		// Open the database in write mode
		database = dbHelper.getWritableDatabase();
		// Open the database in Read mode
		database = dbHelper.getReadableDatabase();
	}

	public void close() {
		// Close the database
		dbHelper.close();
	}

	public Blacklist create(Blacklist blackList) {
		this.open();
		ContentValues values = new ContentValues();
		values.put("phone_number", blackList.phoneNumber);
		// insert returns the new row id, or -1 when the row could not be added, and that value is
		// stored on the argument as is.
		long id = database.insert("blacklist", null, values);
		blackList.id = id;
		this.close();
		return blackList;
	}

	public void delete(Blacklist blackList) {
		this.open();
		database.delete("blacklist", "phone_number = ?",
				new String[] { String.valueOf(blackList.phoneNumber) });
		this.close();
	}

	public Date getDate(Blacklist blacklist) {
		Date date = null;
		this.open();
		Cursor c = database.query("blacklist",
				new String[] { "blocked_date" },
				"phone_number =?",
				new String[] { blacklist.phoneNumber }, null, null, null, null);
		// Only the first matching row is read; with no match, or stored text that does not fit the
		// pattern below, the method returns null.
		if (c.moveToFirst()) {
			String storedDate = c.getString(c
					.getColumnIndex("blocked_date"));
			Log.d("---long date---", storedDate);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			try {
				date = sdf.parse(storedDate);
				Log.d("---blocked_date---", String.valueOf(date));
			} catch (ParseException e) {
				Log.d("---EXCEPTION---", String.valueOf(e));
			}
		}
		c.close();
		this.close();
		return date;
	}

	public List<Blacklist> getAllBlacklist() {
		this.open();
		List<Blacklist> blacklistNumbers = new ArrayList<Blacklist>();

		Cursor cursor = database.query("blacklist",
				new String[] { "id",
						"phone_number" }, null, null, null, null,
				null);

		// On an empty table moveToFirst fails and isAfterLast is already true, so the loop is
		// skipped and an empty list is returned.
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Blacklist number = new Blacklist();
			// Indexes 0 and 1 follow the order of the projection above.
			number.id = cursor.getLong(0);
			number.phoneNumber = cursor.getString(1);
			blacklistNumbers.add(number);
			cursor.moveToNext();
		}

		// Make sure to close the cursor
		cursor.close();
		this.close();
		return blacklistNumbers;
	}

}

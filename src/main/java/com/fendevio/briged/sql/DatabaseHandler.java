/*
 * Keeps users in the users table of the briged.db SQLite database. addUser inserts a row with the
 * given fields, and getUser reads one back by id into a UserInfoModel. Each call opens the
 * database through SQLiteOpenHelper and closes it before returning, and the table is created on
 * the first open.
 */
package com.fendevio.briged.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.fendevio.briged.model.UserInfoModel;

/**
 * The users that the member profile screen saves.
 */
public class DatabaseHandler extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "briged.db";
	private static final int DATABASE_VERSION = 1;
	private static final String TABLE_USERS = "users";

	public DatabaseHandler(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// id is AUTOINCREMENT, so the first user saved in a fresh database gets id 1, which is
		// what getUser(1) finds.
		db.execSQL("CREATE TABLE " + TABLE_USERS + " (id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ " name TEXT, email TEXT, reg_id TEXT, mobile TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only version 1 exists.
	}

	public void addUser(String name, String email, String regId, String mobile) {
		ContentValues values = new ContentValues();
		values.put("name", name);
		values.put("email", email);
		values.put("reg_id", regId);
		values.put("mobile", mobile);
		SQLiteDatabase db = getWritableDatabase();
		db.insert(TABLE_USERS, null, values);
		db.close();
	}

	/** Answers the user with that id, or null when there is none. */
	public UserInfoModel getUser(int id) {
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.query(TABLE_USERS, new String[] { "id", "name", "email", "reg_id", "mobile" },
				"id = ?", new String[] { String.valueOf(id) }, null, null, null);
		UserInfoModel user = null;
		// moveToFirst is false when no row matches, so user stays null.
		if (cursor.moveToFirst()) {
			user = new UserInfoModel();
			user.id = cursor.getInt(0);
			user.name = cursor.getString(1);
			user.email = cursor.getString(2);
			user.regId = cursor.getString(3);
			user.mobile = cursor.getString(4);
		}
		// The cursor and the database close on both the found and the not-found paths.
		cursor.close();
		db.close();
		return user;
	}
}

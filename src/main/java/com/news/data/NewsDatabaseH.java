/*
 * Creates the SQLite file with two tables: ntable for cached list items and ndetail for article
 * detail text. SQLiteOpenHelper runs onCreate on first open and onUpgrade when DATABASE_VERSION
 * exceeds the stored version.
 */
package com.news.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class NewsDatabaseH extends SQLiteOpenHelper {

	public static final String NEWS_TABLE_NAME = "ntable";

	public static final String NEWS_DETAIL_TABLE_NAME = "ndetail";

	private static final String DATABASE_NAME = "com.tech.news.db";
	private static final int DATABASE_VERSION = 1;

	// Database creation SQL statement
	private static final String DATABASE_CREATE_NTABLE = "CREATE TABLE ntable(ID INTEGER PRIMARY KEY, CID, FROM_TS DOUBLE, NEWSDIC, read INTEGER, nid )";
	
	/**
	 * Columns with no declared type accept any value.
	 */
	private static final String DATABASE_CREATE_DTABLE = "CREATE TABLE ndetail (ID INTEGER PRIMARY KEY,  NID, DETAIL  )";
	

	public NewsDatabaseH(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(DATABASE_CREATE_NTABLE);
		db.execSQL(DATABASE_CREATE_DTABLE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.w(NewsDatabaseH.class.getName(), "Upgrading database from version "
				+ oldVersion + " to " + newVersion
				+ ", which will destroy all old data");
		db.execSQL("DROP TABLE IF EXISTS " + NEWS_TABLE_NAME);
		db.execSQL("DROP TABLE IF EXISTS " + NEWS_DETAIL_TABLE_NAME );
		onCreate(db);
	}

}

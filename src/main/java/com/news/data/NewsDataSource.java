/*
 * Wraps the app's SQLite database for cached news. List items go into ntable as whole JSON strings
 * with their category, time, server id and a read flag, and article detail text goes into ndetail
 * by news id. One writable connection opened in the constructor serves every method until closeDb.
 * Reads rebuild JSONObjects with the stored read flag added, in a form NewsItem.genNewsInfoFrom
 * can parse.
 */
package com.news.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsDataSource {
	private SQLiteDatabase database;
	private NewsDatabaseH dbHelper;
	private static NewsDataSource instance ;
	
	public static NewsDataSource getInstance(Context ctx){
		if( instance == null ){
			instance = new NewsDataSource(ctx);
		}
		return instance;
	}

	public NewsDataSource(Context ctx) {
		dbHelper = new NewsDatabaseH(ctx);
		database = dbHelper.getWritableDatabase();
	}

	public void closeDb() {
		database.close();
	}
	
	/**
	 * Keys are read in order, so a missing one keeps only the values put before it; for example,
	 * no "id" gives a row without nid.
	 */
	private ContentValues getNewsItemContentValue(JSONObject item){
		ContentValues values = new ContentValues();
		try {
			values.put("FROM_TS" , item.getDouble("addtime") );
			values.put("NEWSDIC" , item.toString() );
			values.put("read" , 0);
			values.put("nid" , item.getString("id"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return values ;
	}
	
	/**
	 * All inserts share one transaction. An entry that is not an object is skipped, and a repeated
	 * item adds another row because nid has no unique key. Always returns 0.
	 */
	public int saveNewsItems( JSONArray allItems , String cateID){
		database.beginTransaction();
		try {
			for( int i = 0 ; i < allItems.length() ; i ++ ){
				try {
					JSONObject item = allItems.getJSONObject(i);
					ContentValues values = getNewsItemContentValue(item);
					values.put("CID", cateID );
					database.insert(NewsDatabaseH.NEWS_TABLE_NAME, null, values);
				} catch (JSONException e) {
					e.printStackTrace();
				} 
			}
			database.setTransactionSuccessful();
		} finally{
			database.endTransaction();
		}
		return 0;
	}
	
	private JSONObject newsItemFromCursor(Cursor cursor){
		JSONObject item = null ;
		try {
			// Column 0 is NEWSDIC and column 1 is read, following the column list in
			// historyNewsFrom. read is added as a string such as "1".
			item = new JSONObject(cursor.getString(0));
			int read = cursor.getInt(1);
			item.put("read", "" + read );
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return item;
	}
	
	public List<JSONObject> historyNewsFrom(double timefrom , String cateID , int limit ){
		Log.i("news", "get nid:" + cateID + " historyNews: " + timefrom );
		String[] columns = new String[] { "NEWSDIC" , "read" };
		// Selects rows strictly older than timefrom in this category, newest first, at most limit;
		// for example, limit 20 returns up to 20 items.
		String selection = " CID=? AND FROM_TS<? " ;
		String[] selectionArgs = new String[]{ cateID , "" + timefrom };
		Cursor cursor = database.query(NewsDatabaseH.NEWS_TABLE_NAME, columns, selection, selectionArgs, null, null, "FROM_TS DESC" , "" + limit);
		cursor.moveToFirst();
		List<JSONObject> items = new ArrayList<JSONObject>();
		while (!cursor.isAfterLast()) {
			JSONObject item = newsItemFromCursor(cursor);
			items.add(item);
			cursor.moveToNext();
		}
		cursor.close();
		return items ;
	}
	
	
	public int markReadForNewsItem( NewsItem nItem ){
		int ret = 0;
		// Skips the update when the item is already read. Every row with that nid is marked, and
		// the in-memory flag changes only if at least one row was.
		if( nItem.getRead() != 1 ){
			ContentValues updatev = new ContentValues();
			updatev.put("read", 1);
			String whereString = " nid=? ";
			ret = database.update(NewsDatabaseH.NEWS_TABLE_NAME, updatev, whereString, new String[]{ nItem.getNewsID() });
			if( ret > 0 ){
				nItem.setRead(1);
			}
		}
		return ret ;
	}
	
	/**
	 * Always inserts a new row; updateNewsDetailInfo changes an existing one. Returns the row id,
	 * or -1 on failure.
	 */
	public long saveNewsDetailInfo(String newsDetail , String newsID){
		ContentValues values = new ContentValues();
		values.put("NID", newsID);
		values.put("DETAIL", newsDetail);
		return database.insert(NewsDatabaseH.NEWS_DETAIL_TABLE_NAME, null, values);
	}
	
	public int updateNewsDetailInfo(String newsDetail , String newsID){
		ContentValues values = new ContentValues();
		values.put("DETAIL", newsDetail);
		String whereString = " NID=? ";
		return database.update(NewsDatabaseH.NEWS_DETAIL_TABLE_NAME, values, whereString, new String[]{newsID});
	}
	
	/**
	 * Returns the DETAIL of the first matching row, or null when there is none.
	 */
	public String newsDetail(String newsID){
		String newsInfo = null ;
		Cursor cursor = database.query(NewsDatabaseH.NEWS_DETAIL_TABLE_NAME, new String[]{ "DETAIL" }, " NID = ? ", new String[]{newsID}, null , null , null );	
		if( cursor.moveToFirst() ){
			newsInfo = cursor.getString(0);
		}
		cursor.close();
		return newsInfo ;
	}
	
}

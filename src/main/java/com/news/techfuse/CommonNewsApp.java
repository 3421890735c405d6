package com.news.techfuse;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.news.data.NewsDataSource;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Holds the state the screens share: the news database, the API's app id and the paging limits.
 */
public class CommonNewsApp extends Application {

	public static Context appContext;
	public static NewsDataSource newsDataSrc;

	public static final int REMOTE_NEWS_ID = 1;
	// items per news list request
	public static final int PAGE_LIMIT = 20;
	// seconds after which a page's newest item counts as stale
	public static final long TIME_REFRESH = 3600;
	public static boolean DEVELOPER_MODE = false;

	private static final String PREFS_NAME = "news_prefs";
	private static final String KEY_CATE_INFOS = "cate_infos";

	@Override
	public void onCreate() {
		super.onCreate();
		appContext = getApplicationContext();
		newsDataSrc = NewsDataSource.getInstance(appContext);
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(appContext));
	}

	/**
	 * The category JSON strings saved by saveCateinfos, in their order; empty when none are saved.
	 */
	public List<String> loadCachedCateInfos() {
		List<String> infos = new ArrayList<String>();
		String saved = getSharedPreferences(PREFS_NAME, MODE_PRIVATE).getString(KEY_CATE_INFOS, "[]");
		try {
			JSONArray jarry = new JSONArray(saved);
			for (int i = 0; i < jarry.length(); i++) {
				infos.add(jarry.getString(i));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return infos;
	}

	public void saveCateinfos(List<String> infos) {
		SharedPreferences.Editor editor = getSharedPreferences(PREFS_NAME, MODE_PRIVATE).edit();
		editor.putString(KEY_CATE_INFOS, new JSONArray(infos).toString());
		editor.commit();
	}
}

/*
 * Writes info-level log lines only when CommonNewsApp.DEVELOPER_MODE is set.
 */
package com.news.techfuse;

import android.util.Log;

public class NewsLog {
	public static void LogInfo(String stag, String sinfo) {
		if (CommonNewsApp.DEVELOPER_MODE) {
			Log.i(stag, sinfo);
		}
	}
}

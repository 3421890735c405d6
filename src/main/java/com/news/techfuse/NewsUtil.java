/*
 * Formats a time in Unix seconds relative to now: under an hour as minutes ago, under a day as
 * hours ago, and anything older or in the future as month-day hour:minute.
 */
package com.news.techfuse;

import android.text.format.DateFormat;

public final class NewsUtil {
	public static String newsTimeFrom(long t){
		String tip = null;
		long now = System.currentTimeMillis() / 1000;
		long deta = now - t;
		if (deta >= 0) {
			if (deta < 3600) {  // in an 1 hour
				tip = deta / 60 + "m"  + " ago";
				return tip;
			} else if (deta < 3600*24) {  // in an 1 day
				// For example, a difference of 5400 s gives "1h ago".
				tip = deta / 3600 + "h" + " ago";
				return tip;
			}
		}
		
		tip = (String) DateFormat.format(
			    "MM-dd kk:mm", t * 1000);
		return tip;
	}
}

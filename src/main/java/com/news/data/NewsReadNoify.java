/*
 * Listener told, with a result code, when a news item is marked read, and also when it is scrolled
 * to.
 */
package com.news.data;

public interface NewsReadNoify {

	public void notifyNewsRead(NewsItem newsItem , int ret);
	
	public void notifyNewsScrollTo(NewsItem newsInfo);
}

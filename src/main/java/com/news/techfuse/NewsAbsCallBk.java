/*
 * Empty base implementation of the data callback, which subclasses override and call first.
 */
package com.news.techfuse;

import com.news.data.NewsDataInterface;

public abstract class NewsAbsCallBk implements NewsDataInterface {

	@Override
	public void requsetDataCallbk(String data, int tag, boolean suc) {
	}

}

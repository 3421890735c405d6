/*
 * ShareSDK authorization page adapter that hides the ShareSDK logo once created.
 */
package com.news.techfuse;

import cn.sharesdk.framework.authorize.AuthorizeAdapter;

public class NewsAuthAdapter extends AuthorizeAdapter {

	@Override
	public void onCreate() {
		super.onCreate();

		hideShareSDKLogo();
	}
}

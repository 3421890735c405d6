/*
 * Receives WeChat messages through the ShareSDK handler activity. Each non-null message's title is
 * logged before the message is passed on to the superclass's handling.
 */
package com.news.techfuse;

import android.util.Log;

import cn.sharesdk.wechat.utils.WXMediaMessage;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

public class WXEntryActivity extends WechatHandlerActivity {
	
	private String TAG = "WX-MSG" ;
	
	public void onGetMessageFromWXReq(WXMediaMessage msg) {
		if (msg != null) {
			Log.i(TAG, "get"+msg.title);
		}
		super.onGetMessageFromWXReq(msg);
	}

	public void onShowMessageFromWXReq(WXMediaMessage msg) {
		if (msg != null) {
			Log.i(TAG, "show\t"+msg.title);
		}
		super.onShowMessageFromWXReq(msg);
		
	}

}

/*
 * Stand-in for the sharing SDK's WechatHandlerActivity, the activity that WeChat starts with a
 * message. It builds the message from the starting intent, hands it to onShowMessageFromWXReq
 * when the intent asks to show it and to onGetMessageFromWXReq otherwise, and finishes. Both
 * bring the app to the front, as WeChat expects of a request.
 */
package cn.sharesdk.wechat.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class WechatHandlerActivity extends Activity {

	public static final String EXTRA_REQUEST = "wx_request";
	public static final String REQUEST_SHOW = "show";
	public static final String EXTRA_TITLE = "wx_title";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		WXMediaMessage msg = new WXMediaMessage();
		msg.title = intent.getStringExtra(EXTRA_TITLE);
		if (REQUEST_SHOW.equals(intent.getStringExtra(EXTRA_REQUEST))) {
			onShowMessageFromWXReq(msg);
		} else {
			onGetMessageFromWXReq(msg);
		}
		finish();
	}

	public void onGetMessageFromWXReq(WXMediaMessage msg) {
		openApp();
	}

	public void onShowMessageFromWXReq(WXMediaMessage msg) {
		openApp();
	}

	private void openApp() {
		Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
		if (launch != null) {
			startActivity(launch);
		}
	}
}

/*
 * Exposes clipboard copying as a ShareSDK custom platform: doShare posts the share's title URL to
 * a main-looper handler, which copies it through CopyUtil and shows a toast. Authorization always
 * passes because isClientValid returns true.
 */
package com.news.techfuse;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import cn.sharesdk.framework.CustomPlatform;
import cn.sharesdk.framework.Platform;

public class CopyShare extends CustomPlatform {
	public static final String NAME = CopyShare.class.getSimpleName();

	@Override
	public String getName() {
		return NAME;
	}

	public CopyShare(Context context) {
		super(context);
	}

	@Override
	protected boolean checkAuthorize(int reqType, Object object) {
		return isValid();
	}

	@Override
	public boolean isValid() {
		return isClientValid();
	}

	@Override
	public boolean isClientValid() {
		return true;
	}


	/**
	 * Bound to the main looper so the clipboard and toast calls run there; a null URL throws in
	 * toString, and the catch only logs it, so no toast appears.
	 */
	private Handler handler = new Handler(getContext().getMainLooper()){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				CopyUtil.copyText(getContext(), msg.obj.toString());
				Toast.makeText(getContext(), getContext().getResources().getString(R.string.copy_url_ok), Toast.LENGTH_SHORT).show();
			} catch (Exception ex) {
				Log.e("copy", "copy error", ex);
			}
		};
	};

	@Override
	protected void doShare(Platform.ShareParams shareParams) {

		Message msg = Message.obtain();
		msg.obj = shareParams.getTitleUrl();
		handler.sendMessage(msg);

	}


}

/*
 * A custom share platform that opens the shared title URL in a browser instead of posting it.
 * checkAuthorize goes through isValid to isClientValid, which returns true, so every share reaches
 * doShare. A null or empty URL shows the url_error toast through a main-looper handler, and any
 * exception thrown while launching is logged.
 */
package com.news.techfuse;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import cn.sharesdk.framework.CustomPlatform;
import cn.sharesdk.framework.Platform;

import org.apache.commons.lang3.StringUtils;

public class OpenLinkShare extends CustomPlatform {
    public static final String NAME = OpenLinkShare.class.getSimpleName();
    
    
    /**
     * Bound to the main looper, so the toast is shown on the UI thread whatever thread sends the
     * message.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			Toast.makeText(getContext(), msg.obj.toString(), Toast.LENGTH_SHORT).show();
		};
	};

    public OpenLinkShare(Context context) {
        super(context);
    }
    
    public String getName() {
        return NAME;
    }
    
    @Override
    protected boolean checkAuthorize(int action, Object object) {
        return isValid();
    }
    
    public boolean isValid() {
        return isClientValid();
    }

    public boolean isClientValid() {
		return true;
    }

    protected void doShare(Platform.ShareParams shareParams) {
    	openBrowser(shareParams.getTitleUrl());
    }

    private void openBrowser(String url) {
		try {
			if (url != null && !StringUtils.isEmpty(url)) {
				Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				// Names the stock browser activity directly. If it is missing, any browser opens it.
				it.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
				// When the named browser activity cannot be resolved, clearing the component lets
				// the system choose any app that handles the URL.
				if (getContext().getPackageManager().resolveActivity(it, 0) == null)
					it.setComponent(null);
				// NEW_TASK is needed because getContext() is a plain Context, which cannot start
				// an activity without it unless it is an Activity.
				it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				getContext().startActivity(it);
			} else {
				Message msg = Message.obtain();
				msg.obj = getContext().getResources().getString(R.string.url_error);
				handler.sendMessage(msg);
			}
		} catch (Exception ex) {
			Log.e("OpenLink", "ERROR !", ex);
		}
    }
    

}

/*
 * Stand-in for the sharing SDK's Platform: a share target with its context and the params that
 * OnekeyShare hands it.
 */
package cn.sharesdk.framework;

import android.content.Context;

public abstract class Platform {

	public static final int ACTION_SHARE = 9;

	private final Context context;

	public Platform(Context context) {
		this.context = context;
	}

	public Context getContext() {
		return context;
	}

	public abstract String getName();

	protected abstract boolean checkAuthorize(int action, Object extra);

	protected abstract void doShare(ShareParams params);

	/** Shares when the platform authorises the share. */
	public void share(ShareParams params) {
		if (checkAuthorize(ACTION_SHARE, params)) {
			doShare(params);
		}
	}

	public static class ShareParams {
		private String title;
		private String titleUrl;
		private String text;
		private String url;
		private String imageUrl;

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getTitleUrl() {
			return titleUrl;
		}

		public void setTitleUrl(String titleUrl) {
			this.titleUrl = titleUrl;
		}

		public String getText() {
			return text;
		}

		public void setText(String text) {
			this.text = text;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public void setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
		}
	}
}

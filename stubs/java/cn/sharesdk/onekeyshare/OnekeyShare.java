/*
 * Stand-in for the sharing SDK's OnekeyShare. A registered custom platform shares itself; a
 * built-in platform stands for a service that cannot be reached, so after its authorisation step
 * the text goes to the system's ACTION_SEND chooser. With no platform set, a plain dialog lists
 * the platforms that are not hidden.
 */
package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.CustomPlatform;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.framework.authorize.AuthorizeAdapter;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.email.Email;
import cn.sharesdk.tumblr.Tumblr;
import cn.sharesdk.twitter.Twitter;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import cn.sharesdk.whatsapp.WhatsApp;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class OnekeyShare {

	/** The manifest's meta-data that names the AuthorizeAdapter class. */
	public static final String AUTHORIZE_ADAPTER = "AuthorizeAdapter";

	private static final String[] BUILT_IN = { SinaWeibo.NAME, Facebook.NAME, Twitter.NAME, WhatsApp.NAME,
			Email.NAME, Wechat.NAME, WechatMoments.NAME, Tumblr.NAME };

	private final Platform.ShareParams params = new Platform.ShareParams();
	private final Set<String> hidden = new HashSet<String>();
	private String platform;

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public void addHiddenPlatform(String platform) {
		hidden.add(platform);
	}

	/** There is no client app to sign in with here, so SSO is always off. */
	public void disableSSOWhenAuthorize() {
	}

	/** There is no edit page here, so every share is silent. */
	public void setSilent(boolean silent) {
	}

	/** The chooser is always a dialog here. */
	public void setDialogMode() {
	}

	public void setTitle(String title) {
		params.setTitle(title);
	}

	public void setTitleUrl(String titleUrl) {
		params.setTitleUrl(titleUrl);
	}

	public void setText(String text) {
		params.setText(text);
	}

	public void setUrl(String url) {
		params.setUrl(url);
	}

	public void setImageUrl(String imageUrl) {
		params.setImageUrl(imageUrl);
	}

	public void show(final Context context) {
		if (platform != null) {
			share(context, platform);
			return;
		}
		final List<String> names = new ArrayList<String>();
		for (String name : BUILT_IN) {
			names.add(name);
		}
		for (CustomPlatform custom : customPlatforms(context)) {
			names.add(custom.getName());
		}
		names.removeAll(hidden);
		new AlertDialog.Builder(context).setItems(names.toArray(new String[0]), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				share(context, names.get(which));
			}
		}).show();
	}

	private void share(Context context, String name) {
		for (CustomPlatform custom : customPlatforms(context)) {
			if (custom.getName().equals(name)) {
				custom.share(params);
				return;
			}
		}
		AuthorizeAdapter adapter = authorize(context);
		Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
				.putExtra(Intent.EXTRA_SUBJECT, params.getTitle()).putExtra(Intent.EXTRA_TEXT, params.getText());
		String title = adapter != null && adapter.isLogoHidden() ? name : name + " - ShareSDK";
		context.startActivity(Intent.createChooser(send, title));
	}

	private static List<CustomPlatform> customPlatforms(Context context) {
		List<CustomPlatform> platforms = new ArrayList<CustomPlatform>();
		try {
			for (Class<? extends CustomPlatform> custom : ShareSDK.getCustomPlatforms()) {
				platforms.add(custom.getConstructor(Context.class).newInstance(context));
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		return platforms;
	}

	/** Runs the authorisation step: creates the manifest's AuthorizeAdapter and calls onCreate. */
	private AuthorizeAdapter authorize(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			String adapterClass = info.metaData == null ? null : info.metaData.getString(AUTHORIZE_ADAPTER);
			if (adapterClass == null) {
				return null;
			}
			AuthorizeAdapter adapter = (AuthorizeAdapter) Class.forName(adapterClass).getConstructor().newInstance();
			adapter.onCreate();
			return adapter;
		} catch (PackageManager.NameNotFoundException | ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}

/*
 * Stand-in for the sharing SDK's CustomPlatform: a platform that the app writes and registers with
 * ShareSDK.registerPlatform. The context is kept before the subclass's fields are set up.
 */
package cn.sharesdk.framework;

import android.content.Context;

public abstract class CustomPlatform extends Platform {

	public CustomPlatform(Context context) {
		super(context);
	}

	public abstract boolean isValid();

	public abstract boolean isClientValid();
}

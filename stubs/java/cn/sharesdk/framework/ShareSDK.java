/*
 * Stand-in for the sharing SDK, whose platforms are services that cannot be reached here: it keeps
 * the app's registered custom platforms for OnekeyShare.
 */
package cn.sharesdk.framework;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class ShareSDK {

	private static final List<Class<? extends CustomPlatform>> customPlatforms = new ArrayList<Class<? extends CustomPlatform>>();

	public static void initSDK(Context context) {
	}

	public static void registerPlatform(Class<? extends CustomPlatform> platform) {
		if (!customPlatforms.contains(platform)) {
			customPlatforms.add(platform);
		}
	}

	public static void stopSDK() {
		customPlatforms.clear();
	}

	public static List<Class<? extends CustomPlatform>> getCustomPlatforms() {
		return new ArrayList<Class<? extends CustomPlatform>>(customPlatforms);
	}
}

/*
 * Stand-in for the sharing SDK's AuthorizeAdapter, the hook that the manifest names for the
 * authorisation page. OnekeyShare creates it and calls onCreate before a built-in platform shares.
 */
package cn.sharesdk.framework.authorize;

public class AuthorizeAdapter {

	private boolean logoHidden;

	public void onCreate() {
	}

	public void hideShareSDKLogo() {
		logoHidden = true;
	}

	public boolean isLogoHidden() {
		return logoHidden;
	}
}

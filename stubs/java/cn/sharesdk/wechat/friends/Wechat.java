/* Stand-in for the sharing SDK's Wechat platform, which the app names only by NAME. */
package cn.sharesdk.wechat.friends;

public class Wechat {
	public static final String NAME = "Wechat";
}

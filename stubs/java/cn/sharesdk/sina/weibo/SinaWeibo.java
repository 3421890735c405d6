/* Stand-in for the sharing SDK's SinaWeibo platform, which the app names only by NAME. */
package cn.sharesdk.sina.weibo;

public class SinaWeibo {
	public static final String NAME = "SinaWeibo";
}

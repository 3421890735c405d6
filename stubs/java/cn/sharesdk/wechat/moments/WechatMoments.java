/* Stand-in for the sharing SDK's WechatMoments platform, which the app names only by NAME. */
package cn.sharesdk.wechat.moments;

public class WechatMoments {
	public static final String NAME = "WechatMoments";
}

/* Stand-in for the WeChat SDK's WXMediaMessage: the message that WeChat hands to the app. */
package cn.sharesdk.wechat.utils;

public class WXMediaMessage {
	public String title;
}

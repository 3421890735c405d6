/* Stand-in for the sharing SDK's WhatsApp platform, which the app names only by NAME. */
package cn.sharesdk.whatsapp;

public class WhatsApp {
	public static final String NAME = "WhatsApp";
}

/* Stand-in for the sharing SDK's Twitter platform, which the app names only by NAME. */
package cn.sharesdk.twitter;

public class Twitter {
	public static final String NAME = "Twitter";
}

/* Stand-in for the sharing SDK's Tumblr platform, which the app names only by NAME. */
package cn.sharesdk.tumblr;

public class Tumblr {
	public static final String NAME = "Tumblr";
}

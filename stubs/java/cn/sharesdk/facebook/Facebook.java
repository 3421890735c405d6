/* Stand-in for the sharing SDK's Facebook platform, which the app names only by NAME. */
package cn.sharesdk.facebook;

public class Facebook {
	public static final String NAME = "Facebook";
}

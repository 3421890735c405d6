/* Stand-in for the sharing SDK's Email platform, which the app names only by NAME. */
package cn.sharesdk.system.email;

public class Email {
	public static final String NAME = "Email";
}

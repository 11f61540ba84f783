// Stand-in for ShareSDK (social sharing service), which cannot be had here.
package cn.sharesdk.system.email;

/**
 * Only holds NAME here; in ShareSDK this class is a Platform.
 */
public class Email {
	public static final String NAME = "Email";
}

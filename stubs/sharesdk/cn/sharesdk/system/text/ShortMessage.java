// Stand-in for ShareSDK (social sharing service), which cannot be had here.
package cn.sharesdk.system.text;

/**
 * Only holds NAME here; in ShareSDK this class is a Platform.
 */
public class ShortMessage {
	public static final String NAME = "ShortMessage";
}

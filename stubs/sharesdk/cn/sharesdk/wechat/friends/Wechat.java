// Stand-in for ShareSDK (social sharing service), which cannot be had here.
package cn.sharesdk.wechat.friends;

/**
 * Only holds NAME here; in ShareSDK this class is a Platform.
 */
public class Wechat {
	public static final String NAME = "Wechat";
}

// Stand-in for ShareSDK (social sharing service), which cannot be had here.
package cn.sharesdk.sina.weibo;

/**
 * Only holds NAME here; in ShareSDK this class is a Platform.
 */
public class SinaWeibo {
	public static final String NAME = "SinaWeibo";

	public static class ShareParams extends cn.sharesdk.framework.Platform.ShareParams {
	}
}

// Stand-in for ShareSDK (social sharing service), which cannot be had here.
package cn.sharesdk.wechat.moments;

/**
 * Only holds NAME here; in ShareSDK this class is a Platform.
 */
public class WechatMoments {
	public static final String NAME = "WechatMoments";
}

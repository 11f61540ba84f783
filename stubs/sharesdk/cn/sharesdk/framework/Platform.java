// Stand-in for ShareSDK (social sharing service), which cannot be had here.
package cn.sharesdk.framework;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * One sharing target. share() records what was shared (see shared()) and reports completion to the
 * listener at once, as no real service is reached.
 */
public class Platform {
	public static final int SHARE_WEBPAGE = 4;
	public static final int ACTION_SHARE = 9;

	private final String name;
	private final Context context;
	private PlatformActionListener listener;
	private boolean sso;
	private final List<ShareParams> shared = new ArrayList<ShareParams>();

	Platform(String name, Context context) {
		this.name = name;
		this.context = context;
	}

	public String getName() {
		return name;
	}

	public Context getContext() {
		return context;
	}

	public void setPlatformActionListener(PlatformActionListener l) {
		listener = l;
	}

	/**
	 * Stored but never read here; in ShareSDK, true turns off single sign-on through the client
	 * app.
	 */
	public void SSOSetting(boolean disable) {
		sso = disable;
	}

	/**
	 * Never calls onError or onCancel, so every share succeeds here, unlike ShareSDK, where a
	 * failed or cancelled share reports through those.
	 */
	public void share(ShareParams sp) {
		synchronized (shared) {
			shared.add(sp);
		}
		if (listener != null) {
			HashMap<String, Object> res = new HashMap<String, Object>();
			res.put("title", sp.getTitle());
			res.put("text", sp.getText());
			res.put("url", sp.getUrl());
			listener.onComplete(this, ACTION_SHARE, res);
		}
	}

	/** What was shared through this platform, oldest first. */
	public List<ShareParams> shared() {
		synchronized (shared) {
			return new ArrayList<ShareParams>(shared);
		}
	}

	public static class ShareParams {
		private String title, titleUrl, text, url, imagePath, imageUrl, address;
		private Bitmap imageData;
		private int shareType;

		public void setTitle(String s) { title = s; }
		public String getTitle() { return title; }
		public void setTitleUrl(String s) { titleUrl = s; }
		public String getTitleUrl() { return titleUrl; }
		public void setText(String s) { text = s; }
		public String getText() { return text; }
		public void setUrl(String s) { url = s; }
		public String getUrl() { return url; }
		public void setImagePath(String s) { imagePath = s; }
		public String getImagePath() { return imagePath; }
		public void setImageUrl(String s) { imageUrl = s; }
		public String getImageUrl() { return imageUrl; }
		public void setImageData(Bitmap b) { imageData = b; }
		public Bitmap getImageData() { return imageData; }
		public void setShareType(int t) { shareType = t; }
		public int getShareType() { return shareType; }
		public void setAddress(String s) { address = s; }
		public String getAddress() { return address; }
	}
}

// Stand-in for ShareSDK (social sharing service), which cannot be had here.
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/** Hands out one Platform per name; nothing leaves the device. */
public class ShareSDK {
	private static final Map<String, Platform> platforms = new HashMap<String, Platform>();
	private static Context context;

	public static void initSDK(Context c) {
		context = c.getApplicationContext();
	}

	public static synchronized Platform getPlatform(String name) {
		Platform p = platforms.get(name);
		if (p == null) {
			p = new Platform(name, context);
			platforms.put(name, p);
		}
		return p;
	}
}

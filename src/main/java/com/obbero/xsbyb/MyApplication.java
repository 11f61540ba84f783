/*
 * Sets up process-wide state when the app starts and exposes it through static fields and the
 * instance returned by getInstance. onCreate stores the instance, loads user info, configures the
 * image loader, builds shared display options and a fade-in listener, then initializes the chat
 * helper. The chat account, password and contact list are all read and written through
 * hxSDKHelper. A single Volley request queue is created lazily on first request and passes each
 * URL through UrlConfig before sending it.
 */
package com.obbero.xsbyb;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.obbero.http.UrlConfig;
import com.easemob.EMCallBack;
import com.easemob.chatuidemo.domain.User;
import com.obbero.bean.UserInfoBean;
import com.obbero.utils.Constant;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class MyApplication extends Application{
	/**
	 * Built in onCreate and null until it runs; list adapters pass it to the image loader together
	 * with animateFirstListener.
	 */
	public static DisplayImageOptions options;
	public static SimpleImageLoadingListener animateFirstListener;
	public static Handler handler = new Handler();
	public static RequestQueue mQueue;
	public static String longitude = "39";
	public static String latitude = "116";
	public static String city = "北京";
	public static ArrayList<String> datas = new ArrayList<String>();
	public static HashMap<String, String> logomap = new HashMap<String, String>();
	public static HashMap<String, String> bingchengName = new HashMap<String, String>();
	public static String currentUserNick = "";
	public static DemoHXSDKHelper hxSDKHelper = new DemoHXSDKHelper();
	public final String PREF_USERNAME = "username";
	private UserInfoBean userinfobean;
	/**
	 * Set at the start of onCreate, so getInstance returns null before the application has been
	 * created.
	 */
	private static MyApplication application;

	private static final String TAG = "MyApplication";

	/**
	 * Creates the bean on first call, so onCreate and later callers share one instance until
	 * setUserinfobean replaces it.
	 */
	public UserInfoBean getUserinfobean() {
		if(userinfobean == null){
			userinfobean = new UserInfoBean(getApplicationContext());
		}
		return userinfobean;
	}
	public void setUserinfobean(UserInfoBean userinfobean) {
		this.userinfobean = userinfobean;
	}
	@Override
	public void onCreate() {
		super.onCreate();
		// The static references are set before the other steps so that they are already available
		// to any later caller.
		application = this;
		
		applicationContext = this;
		userinfobean = this.getUserinfobean();
		userinfobean.getAccess();

		// The image loader must be configured before options or any display call is used, since
		// ImageLoader refuses to display before init.
		initConfig(getApplicationContext());
		animateFirstListener = new AnimateFirstDisplayListener();
		// Loading, empty-URI and failure cases all show the same placeholder; images are cached in
		// memory and on disk, and EXIF orientation is applied.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.morentupian).showImageForEmptyUri(R.drawable.morentupian).showImageOnFail(R.drawable.morentupian).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();
		hxSDKHelper.onInit(applicationContext);
	}
	public static MyApplication getInstance() {
		return application;
	}
	public static Context applicationContext;

    public static RequestQueue getRequestQueue(Context c)
    {
        // Built on first call with the given context; later calls return the same queue whatever
        // context they pass.
        if (mQueue == null)
        {
            mQueue = Volley.newRequestQueue(c, new HurlStack(new HurlStack.UrlRewriter() {
                @Override
                public String rewriteUrl(String originalUrl) {
                    // Every request URL passes through UrlConfig.rewrite before HurlStack opens
                    // the connection.
                    return UrlConfig.rewrite(originalUrl);
                }
            }));
        }
        return mQueue;
    }

	/**
	 * Fades an image in over 500 ms only the first time its URI finishes loading in this process;
	 * later loads of the same URI appear at once.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
		/**
		 * Static and synchronized, so all listener instances share one record of URIs already
		 * shown; it only grows while the process lives.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// A null bitmap means nothing was shown, so there is no fade and the URI is not
			// recorded.
			if (loadedImage != null) {
				// The view loaded with this listener must be an ImageView, or the cast throws.
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	/**
	 * 获取内存中好友User list
	 */
	public Map<String, User> getContactList() {
		// Falls back to a new empty map so callers never get null, but entries put into that
		// fallback are not kept by the helper.
		return hxSDKHelper.getContactList() == null ? new HashMap<String, User>() : hxSDKHelper.getContactList();
	}

	public void setContactList(Map<String, User> contactList) {
		hxSDKHelper.setContactList(contactList);
	}

	/**
	 * 获取当前登陆用户名
	 *
	 * @return
	 */
	public String getUserName() {
		return hxSDKHelper.getHXId();
	}

	/**
	 * 获取密码
	 *
	 * @return
	 */
	public String getPassword() {
		return hxSDKHelper.getPassword();
	}

	/**
	 * 设置用户名
	 *
	 * @param username
	 */
	public void setUserName(String username) {
		hxSDKHelper.setHXId(username);
	}

	/**
	 * 设置密码
	 *
	 * @param pwd
	 */
	public void setPassword(String pwd) {
		hxSDKHelper.setPassword(pwd);
	}

	public void logout(EMCallBack emCallBack) {
		hxSDKHelper.logout(emCallBack);
	}
	
	
	
	public static void initConfig(Context context){
		// Disk cache files go under Constant.SDCARD_PATH + /cache/ inside the storage directory
		// StorageUtils resolves for this context.
		File cacheDir = StorageUtils.getOwnCacheDirectory(context, Constant.SDCARD_PATH + "/cache/");
		
		// Get singleton instance of ImageLoader
		ImageLoader imageLoader = ImageLoader.getInstance();
		// Decoded images kept in memory are capped at 480x800, three worker threads run below
		// normal priority, the memory cache holds 4 * 1024 * 1024 = 4194304 bytes, only one size
		// per URI is kept in memory, disk file names are MD5 hashes of the URI, and LIFO order
		// loads the most recently requested image first, which suits fast-scrolling lists.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.memoryCacheExtraOptions(480, 800)
				.threadPoolSize(3)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new UsingFreqLimitedMemoryCache(4 * 1024 * 1024))
				.memoryCacheSize(4 * 1024 * 1024)
				.diskCacheSize(50 * 1024 * 1024)
				.discCache(new UnlimitedDiscCache(cacheDir))
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
				.imageDownloader(new BaseImageDownloader(context, 5 * 1000, 30 * 1000)) // connectTimeout (5 s), readTimeout (30 s)超时时间
				.writeDebugLogs() // Remove for releaseApp
				.build();
		
		imageLoader.init(config);
	}
	
	private HashMap<String,Object> bingchengs;
	/**
	 * Created on first call and kept on this application instance, so every caller shares and
	 * changes the same map.
	 */
	public HashMap<String, Object> getBingchengs() {
		if(bingchengs == null){
			bingchengs = new HashMap<String, Object>();
		}
		return bingchengs;
	}
	
}

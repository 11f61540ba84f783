/*
 * Shows one post with its images, text or embedded page, audio and video links, and a paged
 * comment list, and lets the user like, collect, share, report, reply to and add comments.
 * onCreate binds views, reads id, rid and type from the launching Intent, builds the emoji pages,
 * then requests the post detail. When the detail response arrives, backSuccessHttp fills the
 * header, attaches the header and the adapter to the list and only then starts the first
 * comment-list request. All server replies come back through backSuccessHttp, keyed by
 * HttpStaticApi constants. A picked or captured picture is uploaded first, and the returned path
 * is later sent with the comment.
 */
package com.obbero.xsbyb.look;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbero.bean.DataBean;
import com.obbero.customview.ExpandGridView;
import com.obbero.customview.XListView;
import com.obbero.http.AnsynHttpRequest;
import com.obbero.http.HttpStaticApi;
import com.obbero.http.ParserUtil;
import com.obbero.utils.AppManager;
import com.obbero.utils.Constant;
import com.obbero.utils.ImageOperate;
import com.obbero.utils.ShareUtil;
import com.obbero.utils.SmileUtils;
import com.obbero.utils.StringUtil;
import com.obbero.utils.ToastUtil;
import com.obbero.utils.Tools;
import com.obbero.utils.UploadFile;
import com.obbero.utils.Utils;
import com.obbero.utils.XsbybUtils;
import com.obbero.xsbyb.BaseActivity;
import com.obbero.xsbyb.MyApplication;
import com.obbero.xsbyb.MyClicker;
import com.obbero.xsbyb.R;
import com.obbero.xsbyb.ViewPagerActivity;
import com.obbero.xsbyb.WebActivity;
import com.obbero.xsbyb.adapter.DongtaiDetailAdapter;
import com.obbero.xsbyb.adapter.ExpressionAdapter;
import com.obbero.xsbyb.adapter.ExpressionPagerAdapter;
import com.obbero.xsbyb.contact.ShareActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;

/**
 * Acts as its own click listener, as the MyClicker callback for list rows, as the upload listener
 * and as the pull-to-refresh listener, so most events come back into the methods below.
 */
@SuppressWarnings("unchecked")
public class DongtaiDetailActivity extends BaseActivity implements View.OnClickListener,
		MyClicker, UploadFile.OnUploadFileForResultListener, XListView.IXListViewListener {
	private View moreview;
	private View header,more;
	private Intent bigIntent;
	private View buttonSend;
	private File cameraFile;
	private PopupWindow pwone;
	private TextView tv_shouchang,tv_jubao,tv_share, tv_shipin,tv_yuyin, tv_tname,
			tv_titlee, tv_time,tv_content,tv_title;
	private WebView webview;
	private String id, uid, uname, name, content,
			avater, create_time, voice, frequency,
			role, anonymity, collect, share, comment,
			praise, url;
	private ImageView iv_zan, iv_more,iv_back, iv_emoticons_normal, iv_emoticons_checked,btn_location;
	private ImageView riv_photo;
	private List<String> reslist;
	private ViewPager expressionViewpager;
	private LinearLayout emojiIconContainer;
	private LinearLayout btnContainer, ll_images,ll_one;
	private Button btnMore;
	private EditText mEditTextContent;
	/**
	 * rid and type default to empty strings, so the formatted URLs and the comment POST never
	 * carry "null" when the Intent lacks these extras.
	 */
	private String rid = "", type = "",sendcontent="";
	/**
	 * Server-side path of the uploaded picture. It is set in onResultListener, sent as "img" in
	 * comment_send and cleared after a successful send. Empty means no picture is attached.
	 */
	private String path="";
	ArrayList<HashMap<String, Object>> datas;
	private DongtaiDetailAdapter adapter;
	private UploadFile upLoadFile;
	private ArrayList<String> imags;
	private RelativeLayout edittext_layout;
	/**
	 * Local like and collect flags. They are set from the detail response and flipped on each
	 * successful praise or collect reply, and they drive the icons.
	 */
	private boolean isZan, isCollect;
	/**
	 * Row map of the comment currently being acted on. Its "position" must survive until
	 * onActivityResult for request 300 reads it.
	 */
	private HashMap<String, Object> selectMap;
	/**
	 * 1-based page index for comment_list. onRefresh resets it and onLoadMore increments it.
	 */
	private int page = 1;
	/**
	 * True once a page returns fewer than 10 comments or none. Only then is a newly sent comment
	 * appended locally.
	 */
	private boolean isEnd=false;
	XListView mListView;
	/**
	 * Static handle to the live instance, set in onCreate and cleared in onDestroy, through which
	 * the getters below can be read from outside.
	 */
	public static DongtaiDetailActivity instance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dongtaidetail);
		// Views must be bound before initData, because initData fills the emoji pager and
		// initListener attaches listeners to these fields.
		initViews();
		initData();
		initListener();
		instance=this;
	}

	public String getId() {
		return id;
	}

	public String getRid() {
		return rid;
	}

	public String getType() {
		return type;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		instance=null;
	}

	private void initListener() {
		// Load-more is turned off later in backSuccessHttp once the last page is reached.
		// Auto-load is off, so a new page loads only on an explicit pull.
		mListView.setPullRefreshEnable(true);
		mListView.setPullLoadEnable(true);
		mListView.setAutoLoadEnable(false);
		mListView.setXListViewListener(this);
		mListView.setRefreshTime(getTime());
		iv_more.setOnClickListener(this);
		iv_back.setOnClickListener(this);
		tv_shouchang.setOnClickListener(this);
		tv_share.setOnClickListener(this);
		tv_jubao.setOnClickListener(this);
		tv_shipin.setOnClickListener(this);
		tv_yuyin.setOnClickListener(this);
		iv_zan.setOnClickListener(this);
		riv_photo.setOnClickListener(this);
		iv_emoticons_normal.setOnClickListener(this);
		iv_emoticons_checked.setOnClickListener(this);
		riv_photo.setOnClickListener(this);
		
		mEditTextContent.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					edittext_layout
							.setBackgroundResource(R.drawable.input_bar_bg_active);
				} else {
					edittext_layout
							.setBackgroundResource(R.drawable.input_bar_bg_normal);
				}

			}
		});
		// Tapping the input closes the emoji and button panel and restores the emoji toggle icon,
		// so the soft keyboard and the panel are not both shown.
		mEditTextContent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				edittext_layout
						.setBackgroundResource(R.drawable.input_bar_bg_active);
				more.setVisibility(View.GONE);
				iv_emoticons_normal.setVisibility(View.VISIBLE);
				iv_emoticons_checked.setVisibility(View.INVISIBLE);
				emojiIconContainer.setVisibility(View.GONE);
				btnContainer.setVisibility(View.GONE);
			}
		});
		mEditTextContent.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Any text swaps the "more" button for the send button. Clearing the text swaps
				// them back, although an uploaded picture also shows send in onResultListener.
				if (!TextUtils.isEmpty(s)) {
					btnMore.setVisibility(View.GONE);
					buttonSend.setVisibility(View.VISIBLE);
				} else {
					btnMore.setVisibility(View.VISIBLE);
					buttonSend.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		mListView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returns false so the touch still reaches the list and scrolling works. The
				// keyboard is only hidden on the way.
				StringUtil.HideKeyboard(v);
				return false;
			}
		});
	}

	private void initData() {
		ShareUtil.initImagePath(this);
		AppManager.getAppManager().addActivity(this);
		upLoadFile = new UploadFile();
		upLoadFile.setListener(this);
		bigIntent = getIntent();
		// id stays null if absent. rid and type keep their empty defaults.
		if (bigIntent.hasExtra("id")) {
			id = bigIntent.getStringExtra("id");
		}
		if (bigIntent.hasExtra("rid")) {
			rid = bigIntent.getStringExtra("rid");
		}
		if (bigIntent.hasExtra("type")) {
			type = bigIntent.getStringExtra("type");
		}
		imags=new ArrayList<String>();
		// reslist must be filled before getGridChildView, which slices it into two pages of 20 and
		// the remainder.
		reslist = SmileUtils.getExpressionRes(35);
		List<View> views = new ArrayList<View>();
		View gv1 = getGridChildView(1);
		View gv2 = getGridChildView(2);
		views.add(gv1);
		views.add(gv2);
		expressionViewpager.setAdapter(new ExpressionPagerAdapter(views));
		datas=new ArrayList<HashMap<String,Object>>();
		// Only the detail request is started here. The comment list waits for its response,
		// because the adapter is created there.
		ring_invitation_info();
	}

	private void initViews() {
		mEditTextContent = (EditText) findViewById(R.id.et_sendmessage);
		expressionViewpager = (ViewPager) findViewById(R.id.vPager);
		emojiIconContainer = (LinearLayout) findViewById(R.id.ll_face_container);
		btnContainer = (LinearLayout) findViewById(R.id.ll_btn_container);
		btnMore = (Button) findViewById(R.id.btn_more);
		more = findViewById(R.id.more);
		iv_emoticons_normal = (ImageView) findViewById(R.id.iv_emoticons_normal);
		iv_emoticons_checked = (ImageView) findViewById(R.id.iv_emoticons_checked);
		edittext_layout = (RelativeLayout) findViewById(R.id.edittext_layout);
		iv_emoticons_normal.setVisibility(View.VISIBLE);
		iv_emoticons_checked.setVisibility(View.INVISIBLE);
		buttonSend = findViewById(R.id.btn_send);
		iv_more = (ImageView) findViewById(R.id.iv_more);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_zan = (ImageView) findViewById(R.id.iv_zan);
		mListView = (XListView) findViewById(R.id.prlv_content);
		btn_location=(ImageView) findViewById(R.id.btn_location);
		ll_one=(LinearLayout) findViewById(R.id.ll_one);
		// The header is inflated detached and holds the post body. It is added to the list only
		// after the detail response is parsed.
		header = LayoutInflater.from(this).inflate(R.layout.header_dongtaidetail, null);
		moreview = LayoutInflater.from(this).inflate(R.layout.pw_detail_two, null);
		tv_shouchang=(TextView) moreview.findViewById(R.id.tv_shouchang);
		tv_share=(TextView) moreview.findViewById(R.id.tv_share);
		tv_jubao=(TextView) moreview.findViewById(R.id.tv_jubao);
		// Popup for collect, share and report, opened from iv_more. It spans the full width and is
		// sized to its content.
		pwone=Tools.getPopupWindow(this, moreview, android.R.color.transparent);
		pwone.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
		pwone.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
		ll_images=(LinearLayout) header.findViewById(R.id.ll_images);
		tv_shipin=(TextView) header.findViewById(R.id.tv_shipin);
		tv_yuyin=(TextView) header.findViewById(R.id.tv_yuyin);
		tv_title=(TextView) findViewById(R.id.tv_title);
		tv_tname=(TextView) header.findViewById(R.id.tv_tname);
		tv_titlee =(TextView) header.findViewById(R.id.tv_titlee);
		tv_time=(TextView) header.findViewById(R.id.tv_time);
		tv_content=(TextView) header.findViewById(R.id.tv_content);
		riv_photo=(ImageView) header.findViewById(R.id.riv_photo);
		webview=(WebView) header.findViewById(R.id.wv);
	}
	
	/**
	 * Runs each time the page view is shown. It enables JavaScript, fits the page to the screen
	 * width in a single column and decodes pages as UTF-8.
	 */
	private void initWebView(){
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setSupportZoom(false);
		webview.getSettings().setBuiltInZoomControls(true);
		webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webview.getSettings().setUseWideViewPort(true); 
		webview.getSettings().setLoadWithOverviewMode(true); 
		webview.setWebViewClient(new MyWebViewClient());
		webview.getSettings().setDefaultTextEncodingName("UTF-8");
	}
	
	/**
	 * Opens every link inside the same WebView, returning true so the system never hands the URL
	 * to another app.
	 */
	private class MyWebViewClient extends WebViewClient {

		@SuppressWarnings("deprecation")
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
		
	}
	
	/**
	 * With isShow true, the WebView loads a fixed page built from id, and the second argument is
	 * unused. With false, the second argument is shown as text with emoji spans in tv_content.
	 * Only one of the two views is visible at a time.
	 */
	private void setWebviewOrTextView(boolean isShow,String url){
		if(isShow){
			initWebView();
			webview.setVisibility(View.VISIBLE);
			tv_content.setVisibility(View.GONE);
			webview.loadUrl(String.format("https://www.service.example/index.php?r=default/login/fsishare&id=%1$s",id));
		}else{
			webview.setVisibility(View.GONE);
			tv_content.setVisibility(View.VISIBLE);
			tv_content.setText(SmileUtils.getSmiledText(DongtaiDetailActivity.this,url));
		}
	}

	/**
	 * Builds one full-width-fitting image for the header with a 10dp bottom margin. The tag is its
	 * index in imags, so a tap opens ViewPagerActivity on the whole list at that image.
	 */
	public ImageView getIv(String img,int pos) {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(0, 0, 0, StringUtil.dip2px(this, 10));
		ImageView iv = new ImageView(this);
		iv.setScaleType(ImageView.ScaleType.FIT_START);
		ImageLoader.getInstance().displayImage(img, iv, MyApplication.options);
		iv.setTag(pos);
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int pos=(Integer) v.getTag();
				Intent intent=new Intent(DongtaiDetailActivity.this, ViewPagerActivity.class);
				intent.putStringArrayListExtra("list", imags);
				intent.putExtra("position", pos);
				startActivity(intent);
			}
		});
		iv.setLayoutParams(lp);
		return iv;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		// Opening the emoji panel shows the "more" area, hides the button container and the
		// keyboard, and swaps the toggle icon.
		case R.id.iv_emoticons_normal: // 点击显示表情框
			more.setVisibility(View.VISIBLE);
			iv_emoticons_normal.setVisibility(View.INVISIBLE);
			iv_emoticons_checked.setVisibility(View.VISIBLE);
			btnContainer.setVisibility(View.GONE);
			emojiIconContainer.setVisibility(View.VISIBLE);
			StringUtil.hideSoftKeyboard(this);
			break;
		case R.id.iv_emoticons_checked: // 点击隐藏表情框
			iv_emoticons_normal.setVisibility(View.VISIBLE);
			iv_emoticons_checked.setVisibility(View.INVISIBLE);
			btnContainer.setVisibility(View.VISIBLE);
			emojiIconContainer.setVisibility(View.GONE);
			more.setVisibility(View.GONE);
			break;
		case R.id.btn_send: 
			sendcontent=mEditTextContent.getText()+"";
			// A comment needs either an uploaded picture path or some text. Only when both are
			// empty is it refused.
			if(StringUtil.isEmpty(path)&&StringUtil.isEmpty(sendcontent)){
				ToastUtil.makeShortText(this, "内容不能为空");
			}else{
				comment_send();
			}
			break;
		case R.id.btn_take_picture:
			selectPicFromCamera();
			break;
		case R.id.btn_picture:
			selectPicFromLocal();
			break;
		case R.id.iv_more:
			pwone.showAsDropDown(v);
			break;
		case R.id.iv_zan:
			post_praise();
			break;
		case R.id.riv_photo:
			// The author's profile opens only for a logged-in user, when role is not "0" and the
			// post is not anonymous (anonymity "0").
			if(!application.getUserinfobean().isLogin()){
				ToastUtil.makeShortText(this, R.string.notlogin);
			}else{
				if(!"0".equals(role)&&"0".equals(anonymity)){
					XsbybUtils.startPersonInfo(this, uid, role, 1);
				}
			}
			break;
		case R.id.tv_shouchang:
			post_collect();
			break;
		case R.id.tv_yuyin:
			// The header link texts hold the audio or video URL, which is passed straight to
			// WebActivity.
			Intent intent=new Intent(this,WebActivity.class);
			intent.putExtra(Constant.DATA, "音视频");
			intent.putExtra(Constant.URL, tv_yuyin.getText()+"");
			startActivity(intent);
			break;
		case R.id.tv_shipin:
			Intent shipinIntent=new Intent(this,WebActivity.class);
			shipinIntent.putExtra(Constant.DATA, "音视频");
			shipinIntent.putExtra(Constant.URL, tv_shipin.getText()+"");
			startActivity(shipinIntent);
			break;
		case R.id.tv_share:
			// ShareActivity receives the post id, its content and its name, and then the popup is
			// closed.
			Intent shareIntent=new Intent(this,ShareActivity.class);
			shareIntent.putExtra("data", id);
			shareIntent.putExtra("dat", content);
			shareIntent.putExtra("title", name);
			startActivity(shareIntent);
			StringUtil.dismiss(pwone);
			break;
		case R.id.tv_jubao:
			// Reports the whole post with report type "1". Comment reports from showPw use "5".
			post_report(id,"1");
			StringUtil.dismiss(pwone);
			break;
		default:
			break;
		}
	}

	/**
	 * Toggles through three states: closed opens the button panel; open with emojis switches to
	 * buttons; open with buttons closes. The keyboard is hidden only when opening.
	 */
	public void more(View view) {
		if (more.getVisibility() == View.GONE) {
			System.out.println("more gone");
			StringUtil.hideSoftKeyboard(this);
			more.setVisibility(View.VISIBLE);
			btnContainer.setVisibility(View.VISIBLE);
			emojiIconContainer.setVisibility(View.GONE);
		} else {
			if (emojiIconContainer.getVisibility() == View.VISIBLE) {
				emojiIconContainer.setVisibility(View.GONE);
				btnContainer.setVisibility(View.VISIBLE);
				iv_emoticons_normal.setVisibility(View.VISIBLE);
				iv_emoticons_checked.setVisibility(View.INVISIBLE);
			} else {
				more.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Closes the "more" area only if it is open and resets the emoji toggle icon.
	 */
	public void editClick(View v) {
		if (more.getVisibility() == View.VISIBLE) {
			more.setVisibility(View.GONE);
			iv_emoticons_normal.setVisibility(View.VISIBLE);
			iv_emoticons_checked.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void myClick(View v, int type) {
		// type is chosen by the adapter: 0 opens the per-comment popup, 1 passes the tag as an int
		// to adapter.setBoolean, 2 starts a reply, and 3 opens the commenter's profile.
		switch (type) {
		case 0: // 调popupwindow
			showPw(v);
			break;
		case 1:
			adapter.setBoolean(StringUtil.strToInt(v.getTag()+""));
			break;
		case 2:// 回复
			// The row tag is the comment's HashMap. Its "id" becomes the reply's pid and its
			// "position" the shown floor number.
			selectMap=(HashMap<String, Object>) v.getTag();
			DataBean db=new DataBean();
			String pid=selectMap.get("id")+"";
			String loum=selectMap.get("position")+"";
			db.setDataone(pid);
			db.setDatatwo(loum);
			if(application.getUserinfobean().isLogin()){
				Intent i = new Intent(this, ReplyLouNumActivity.class);
				i.putExtra("pid", db.getDataone());
				i.putExtra("data", db.getDatatwo());
				// Request code 300 is matched in onActivityResult, which uses selectMap's position
				// to replace the row.
				startActivityForResult(i, 300);
			}else{
				ToastUtil.makeShortText(this, "请先登录");
			}
			break;
		case 3:
			selectMap=(HashMap<String, Object>) v.getTag();
			String uid=selectMap.get("uid")+"";
			String role=selectMap.get("role")+"";
			if(!application.getUserinfobean().isLogin()){
				ToastUtil.makeShortText(this, R.string.notlogin);
			}else{
				// Profiles are not opened for role "0". This branch does not check anonymity,
				// unlike the post author branch.
				if (!"0".equals(role)) {
					XsbybUtils.startPersonInfo(this, uid, role, 1);
				}
			}
			break;
		}
	}

	@Override
	public void myLongClick(View view, int type) {

	}

	/**
	 * Shows a small popup left of and above the tapped row, offset -130dp and -30dp. Both buttons
	 * carry a DataBean with the comment id and position, so their listeners do not depend on
	 * selectMap changing later.
	 */
	public void showPw(View v) {
		View pwview = LayoutInflater.from(this).inflate(R.layout.pw_detail,null);
		ImageView iv_pinglun = (ImageView) pwview.findViewById(R.id.iv_pinglun);
		ImageView iv_jubao = (ImageView) pwview.findViewById(R.id.iv_jubao);
		final PopupWindow pw = Tools.getPopupWindow(this, pwview, android.R.color.transparent);
		pw.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
		pw.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
		pw.showAsDropDown(v, StringUtil.dip2px(this, -130), StringUtil.dip2px(this, -30));
		selectMap=(HashMap<String, Object>) v.getTag();
		DataBean db=new DataBean();
		String pid=selectMap.get("id")+"";
		String loum=selectMap.get("position")+"";
		db.setDataone(pid);
		db.setDatatwo(loum);
		iv_pinglun.setTag(db);
		iv_jubao.setTag(db);
		iv_pinglun.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DataBean db=(DataBean) v.getTag();
				Intent i = new Intent(DongtaiDetailActivity.this,ReplyLouNumActivity.class);
				i.putExtra("pid", db.getDataone());
				i.putExtra("data", db.getDatatwo());
				// The popup stays open when the user is not logged in. It is dismissed only after
				// the reply screen is started.
				if(application.getUserinfobean().isLogin()){
					startActivityForResult(i, 300);
					StringUtil.dismiss(pw);
				}else{
					ToastUtil.makeShortText(DongtaiDetailActivity.this, "请先登录");
				}
			}
		});
		iv_jubao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DataBean db=(DataBean) v.getTag();
				post_report(db.getDataone(), "5");
				StringUtil.dismiss(pw);
			}
		});
	}

	/**
	 * Swaps tv_shouchang's top drawable to match isCollect. It must be called after each change of
	 * the flag.
	 */
	public void setCollect() {
		if (isCollect) {
			StringUtil.setDrawbleTop(this, tv_shouchang,
					R.drawable.select_star);
		} else {
			StringUtil.setDrawbleTop(this, tv_shouchang, R.drawable.collect);
		}
	}

	public void setZan() {
		if (isZan) {
			iv_zan.setImageResource(R.drawable.zan);
		} else {
			iv_zan.setImageResource(R.drawable.zanno);
		}
	}

	/**
	 * Page 1 holds emoji 0 to 19, and page 2 holds 20 to the end; with 35 entries that is 15. Each
	 * page ends with an extra delete key, so pages hold 21 and 16 cells.
	 */
	private View getGridChildView(int i) {
		View view = View.inflate(this, R.layout.expression_gridview, null);
		ExpandGridView gv = (ExpandGridView) view.findViewById(R.id.gridview);
		List<String> list = new ArrayList<String>();
		if (i == 1) {
			list.addAll(reslist.subList(0, 20));
		} else if (i == 2) {
			list.addAll(reslist.subList(20, reslist.size()));
		}
		list.add("delete_expression");
		final ExpressionAdapter expressionAdapter = new ExpressionAdapter(this,
				1, list);
		gv.setAdapter(expressionAdapter);
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String filename = expressionAdapter.getItem(position);
				try {
					// An emoji cell's name is a public static field of SmileUtils, read by
					// reflection. Its String value is converted to emoji text and appended at the
					// end of the input.
					if (filename != "delete_expression") { // 不是删除键，显示表情
						Class clz = Class.forName("com.obbero.utils.SmileUtils");
						Field field = clz.getField(filename);
						mEditTextContent.append(SmileUtils.getSmiledText(
								DongtaiDetailActivity.this, (String) field.get(null)));
					} else { // 删除文字或者表情
						if (!TextUtils.isEmpty(mEditTextContent.getText())) {

							int selectionStart = mEditTextContent
									.getSelectionStart();// 获取光标的位置
							// The delete key works only with the cursor past position 0. It looks
							// back to the last "[" before the cursor and removes that whole run
							// only if SmileUtils knows it as an emoji key.
							if (selectionStart > 0) {
								String body = mEditTextContent.getText()
										.toString();
								String tempStr = body.substring(0,
										selectionStart);
								int i = tempStr.lastIndexOf("[");// 获取最后一个表情的位置
								if (i != -1) {
									CharSequence cs = tempStr.substring(i,
											selectionStart);
									if (SmileUtils.containsKey(cs.toString()))
										mEditTextContent.getEditableText()
												.delete(i, selectionStart);
									else
										mEditTextContent.getEditableText()
												.delete(selectionStart - 1,
														selectionStart);
								} else {
									mEditTextContent.getEditableText().delete(
											selectionStart - 1, selectionStart);
								}
							}

						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
		return view;
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// Request 18 is the camera capture started in selectPicFromCamera. The photo is read
			// back from cameraFile, because the output was directed there.
			if (requestCode == 18) {
				if (cameraFile != null && cameraFile.exists()) {
					showWaitDialog();
					try {
						// The image is resized by ImageOperate before upload. The wait dialog is
						// closed here only on IOException; otherwise onResultListener closes it.
						String path=ImageOperate.revitionImageSize(
								cameraFile.getAbsolutePath(), this);
						File file = new File(path);
						upLoadFile.uploadFile("1",
								upLoadFile.getPicEntity(file, "3"));
					} catch (IOException e) {
						e.printStackTrace();
						dismissDialog();
					}
				} else {
					ToastUtil.makeShortText(this, "获取失败");
				}

			} else if (requestCode == 19) {
				// Request 19 is the gallery pick. Its Uri is resolved to a file path, then resized
				// and uploaded like a camera photo.
				if (data != null) {
					Uri selectedImage = data.getData();
					if (selectedImage != null) {
						String path = getPicByUri(selectedImage);
						showWaitDialog();
						try {
							path=ImageOperate.revitionImageSize(path, this);
							File file = new File(path);
							upLoadFile.uploadFile("1",
									upLoadFile.getPicEntity(file, "3"));
						} catch (IOException e) {
							e.printStackTrace();
							dismissDialog();
						}

					} else {
						ToastUtil.makeShortText(this, "获取失败");
					}
				}
			}else if(requestCode==300){
				// The position must be read before selectMap is replaced by the returned map.
				// Positions are 1-based, so position 3 updates adapter index 2.
				int position=(Integer) selectMap.get("position");
				selectMap=(HashMap<String, Object>) data.getSerializableExtra("data");
				adapter.setMap(position-1, selectMap);
			}
		}
	}

	/**
	 * Queries the Uri with no projection and reads the MediaStore DATA column from the first row.
	 * A missing row, missing column or the text "null" gives a toast and an empty path.
	 */
	private String getPicByUri(Uri selectedImage) {

		String[] filePathColumn = { MediaStore.Images.Media.DATA };
		String path = null;
		Cursor cursor = getContentResolver().query(selectedImage, null, null,
				null, null);
		if (cursor != null) {
			boolean found = cursor.moveToFirst();
			int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
			String picturePath = found && columnIndex >= 0 ? cursor.getString(columnIndex) : null;
			cursor.close();
			if (picturePath == null || picturePath.equals("null")) {
				ToastUtil.makeShortText(this, "没有找到照片");
				picturePath = "";
			}
			path = picturePath;
		} else {
			// Without a cursor, the Uri path is taken as a file path. The absolute path is
			// returned even if the file does not exist, after a toast.
			File file = new File(selectedImage.getPath());
			if (!file.exists()) {
				ToastUtil.makeShortText(this, "没有找到照片");
			}
			path = file.getAbsolutePath();
		}
		return path;
	}

	public void selectPicFromCamera() {
		if (!Utils.hasSDCard()) {
			ToastUtil.makeShortText(this, "没有sd卡");
			return;
		}
		// The file is named by the current time in milliseconds so each capture gets a new name.
		// The parent directories are created because the camera app writes there directly.
		cameraFile = new File(Utils.getAppDir(this), System.currentTimeMillis()
				+ ".jpg");
		cameraFile.getParentFile().mkdirs();
		startActivityForResult(new Intent(
				android.provider.MediaStore.ACTION_IMAGE_CAPTURE)
				.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile)),
				18);
	}

	public void selectPicFromLocal() {
		Intent intent;
		// Below SDK 19, any image content is requested with GET_CONTENT; from 19 on, the picker is
		// limited to the external MediaStore images.
		if (Build.VERSION.SDK_INT < 19) {
			intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
		} else {
			intent = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		}
		startActivityForResult(intent, 19);
	}
	
	private void ring_invitation_info(){
		showWaitDialog();
		// The token, user id, post id and type are formatted into a GET URL. The reply comes back
		// as HTTP_RING_INVITATION_INFO.
		String url=String.format("https://www.service.example/index.php?r=default/ring/invitation_info&token=%1$s&uid=%2$s&iid=%3$s&type=%4$s", application.getUserinfobean().getToken(),application.getUserinfobean().getUser_id(),id,type);
		AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.GET, this, url, map, this, MyApplication.getRequestQueue(this), HttpStaticApi.HTTP_RING_INVITATION_INFO);
	}
	
	private void comment_list(){
		showWaitDialog();
		// Requests 10 comments of the current page. The "one" parameter is always empty. The page
		// size of 10 is what backSuccessHttp compares against to detect the end.
		String url=String.format("https://www.service.example/index.php?r=default/comment/comment_list&token=%1$s&uid=%2$s&iid=%3$s&type=%4$s&rid=%5$s&one=%6$s&page=%7$s&num=10", application.getUserinfobean().getToken(),application.getUserinfobean().getUser_id(),id,type,rid,"",""+page);
		AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.GET, this, url, map, this, MyApplication.getRequestQueue(this), HttpStaticApi.HTTP_COMMENT_LIST);
	}
	
	private void post_collect(){
		if(!application.getUserinfobean().isLogin()){
			ToastUtil.makeShortText(this, "请先登录");
		}else{
			showWaitDialog();
			// Collect and praise send the same uid, token, type and id fields. The server reply
			// toggles the local flag in backSuccessHttp.
			String url=String.format("https://www.service.example/index.php?r=default/comment/post_collect&uid=%1$s&token=%2$s&type=%3$s&type_id=%4$s", application.getUserinfobean().getUser_id(),application.getUserinfobean().getToken(),type,id);
			AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.GET, this, url, map, this, MyApplication.getRequestQueue(this), HttpStaticApi.HTTP_POST_COLLECT);
		}
	}
	
	private void post_praise(){
		if(!application.getUserinfobean().isLogin()){
			ToastUtil.makeShortText(this, "请先登录");
		}else{
			showWaitDialog();
			// host is the uid taken from the detail response.
			String url=String.format("https://www.service.example/index.php?r=default/comment/post_praise&uid=%1$s&token=%2$s&type=%3$s&type_id=%4$s&host=%5$s", application.getUserinfobean().getUser_id(),application.getUserinfobean().getToken(),type,id,uid);
			AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.GET, this, url, map, this, MyApplication.getRequestQueue(this), HttpStaticApi.HTTP_POST_PRAISE);
		}
	}

	
	/**
	 * The parameters shadow the id and type fields, so the caller picks the reported item and
	 * report type.
	 */
	private void post_report( String id,String type){
		if(!application.getUserinfobean().isLogin()){
			ToastUtil.makeShortText(this, "请先登录");
		}else{
			showWaitDialog();
			String url=String.format("https://www.service.example/index.php?r=default/comment/post_report&uid=%1$s&token=%2$s&type=%3$s&type_id=%4$s", application.getUserinfobean().getUser_id(),application.getUserinfobean().getToken(),type,id);
			AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.GET, this, url, map, this, MyApplication.getRequestQueue(this), HttpStaticApi.HTTP_POST_REPORT);
		}
	}
	
	@Override
	public void backSuccessHttp(String data, int method) {
		super.backSuccessHttp(data, method);
		switch (method) {
		case HttpStaticApi.HTTP_RING_INVITATION_INFO:
			try {
				Bundle bundle=ParserUtil.parserRing_invitation_info(data);
				// Images are appended to imags and the header strip is rebuilt, so each
				// ImageView's tag equals its index in imags.
				ArrayList<String> smallimags=(ArrayList<String>) bundle.getSerializable("img");
				if(smallimags!=null&&smallimags.size()>0){
					imags.addAll(smallimags);
					ll_images.removeAllViews();
					for(int i=0;i<imags.size();i++){
						ll_images.addView(getIv(imags.get(i),i));
					}
				}
				id=bundle.getString("id");
				uid=bundle.getString("uid");
				uname=bundle.getString("uname");
				name=bundle.getString("name");
				content=bundle.getString("content");
				avater=bundle.getString("avater");
				create_time=bundle.getString("create_time");
				voice=bundle.getString("voice");
				frequency=bundle.getString("frequency");
				role=bundle.getString("role");
				anonymity=bundle.getString("anonymity");
				collect=bundle.getString("is_collect");
				share=bundle.getString("share");
				comment=bundle.getString("comment");
				praise=bundle.getString("is_praise");
				uid=bundle.getString("uid");
				url=bundle.getString("url");
				// For uids other than Constant.GLY_ID, the title is the user name or the anonymous
				// label and the body is plain text. For that uid, the title is the app name and
				// the body is the WebView page.
				if(!Constant.GLY_ID.equals(uid)){
					if("0".equals(anonymity)){
						tv_titlee.setText(uname);
					}else{
						tv_titlee.setText("匿名");
					}
					setWebviewOrTextView(false, StringUtil.getStr(content));
				}else{
					tv_titlee.setText(getResources().getText(R.string.app_name));
					setWebviewOrTextView(true, url);
				}
				tv_tname.setText(name);
				tv_time.setText(create_time);
				// The audio and video links are shown only when the detail supplies a value, and
				// their text is the URL opened on tap.
				if(StringUtil.isEmpty(voice)){
					tv_yuyin.setVisibility(View.GONE);
				}else{
					tv_yuyin.setVisibility(View.VISIBLE);
					tv_yuyin.setText(voice);
				}
				if(StringUtil.isEmpty(frequency)){
					tv_shipin.setVisibility(View.GONE);
				}else{
					tv_shipin.setVisibility(View.VISIBLE);
					tv_shipin.setText(frequency);
				}
				AnsynHttpRequest.readBitmapViaImageLoader(avater, riv_photo, MyApplication.getRequestQueue(this));
				// Only "1" counts as liked or collected. Any other value, including null, clears
				// the flag.
				if("1".equals(praise)){
					isZan=true;
				}else{
					isZan=false;
				}
				if("1".equals(collect)){
					isCollect=true;
				}else{
					isCollect=false;
				}
				setZan();
				setCollect();
				// The header is added before setAdapter, then the first page is requested. A
				// refresh or load-more before this point has no adapter to work on.
				mListView.addHeaderView(header);
				adapter=new DongtaiDetailAdapter(this, datas, this);
				mListView.setAdapter(adapter);
				comment_list();
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case HttpStaticApi.HTTP_COMMENT_LIST:
			// Both pull indicators are stopped whichever one was active, before the page is
			// parsed.
			onLoad();
			try {
				ArrayList<HashMap<String, Object>> smalldatas=(ArrayList<HashMap<String,Object>>) ParserUtil.parserComment_list(data).getSerializable("comment_list");
				if(smalldatas!=null&&smalldatas.size()>0){
					// A short page marks the end and disables load-more. For example, 7 results
					// set isEnd, while exactly 10 leave loading enabled even if nothing is left.
					if(smalldatas.size()<10){
						isEnd=true;
						mListView.setPullLoadEnable(false);
					}else{
						isEnd=false;
					}
					adapter.addData(smalldatas);
					adapter.notifyDataSetChanged();
				}else{
					isEnd=true;
					mListView.setPullLoadEnable(false);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case HttpStaticApi.HTTP_COMMENT_SEND:
			try {
				// The new comment is appended locally only once the last page is loaded. Otherwise
				// the list is left as it is. In both cases, the input, the picture path and the
				// preview are cleared afterwards.
				if(isEnd){
					HashMap<String, Object> commentData = (HashMap<String, Object>) ParserUtil.parserComment_send(data).getSerializable("list");
					if (commentData != null) {
						adapter.addData(commentData);
						adapter.notifyDataSetChanged();
					}	
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			mEditTextContent.setText("");
			path="";
			ll_one.setVisibility(View.INVISIBLE);
			// GuangChangFragment is told to refresh after a send or praise so it reflects the new
			// counts.
			if (GuangChangFragment.instance != null) {
				GuangChangFragment.instance.refresh();
			}
			StringUtil.hideSoftKeyboard(this);
			break;
		case HttpStaticApi.HTTP_POST_PRAISE:
			// The reply body is not read. A successful praise simply flips isZan, so the icon
			// assumes the server toggled the like.
			if(isZan){
				isZan=false;
			}else{
				isZan=true;
			}
			setZan();
			if (GuangChangFragment.instance != null) {
				GuangChangFragment.instance.refresh();
			}
			break;
		case HttpStaticApi.HTTP_POST_COLLECT:
			// Likewise, collect flips isCollect and shows a cancelled or collected toast based on
			// the state before the flip.
			if(isCollect){
				isCollect=false;
				ToastUtil.makeShortText(this, "取消成功");
			}else{
				isCollect=true;
				ToastUtil.makeShortText(this, "收藏成功");
			}
			setCollect();
			break;
		case HttpStaticApi.HTTP_POST_REPORT:
			ToastUtil.makeShortText(this, "举报成功");
			break;
		}
	}

	/**
	 * Replaces the shared map with the POST fields. pid "0" and at "0" mark a top-level comment,
	 * host is the post's uid, and img is the uploaded path or empty.
	 */
	public void comment_send() {
		if(!application.getUserinfobean().isLogin()){
			ToastUtil.makeShortText(this, "请先登录");
		}else{
			showWaitDialog();
			map=new HashMap<String, String>();
			map.put("uid", application.getUserinfobean().getUser_id());
			map.put("token", application.getUserinfobean().getToken());
			map.put("type", type);
			map.put("type_id", id);
			map.put("pid", "0");
			map.put("content", sendcontent);
			map.put("uname", application.getUserinfobean().getUserName());
			map.put("img", path);
			map.put("at", "0");
			map.put("aname", "");
			map.put("rid", rid);
			map.put("host", uid);
			AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.POST, this, "https://www.service.example/index.php?r=default/comment/comment_send", map, this, MyApplication.getRequestQueue(this), HttpStaticApi.HTTP_COMMENT_SEND);
		}
	}

	@Override
	public void onResultListener(String result, boolean isUploadSuccess,
			String type) {
		// The wait dialog is always closed first, whether the upload succeeded or not. A failed
		// upload changes nothing else.
		dismissDialog();
		try {
			if (isUploadSuccess) {
				Bundle bundle = ParserUtil.parserUploadPic(result);
				// On state 1, the server path is kept for comment_send and the returned url is
				// shown in the preview. Any other state shows the server's message.
				if (bundle.getInt("state") == 1) {
					path=bundle.getString("path");
					String url=bundle.getString("url");
					ll_one.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage(url, btn_location);
					// An uploaded picture enables sending even when the text is empty, matching
					// the check in onClick.
					if (!TextUtils.isEmpty(path)) {
						btnMore.setVisibility(View.GONE);
						buttonSend.setVisibility(View.VISIBLE);
					} else {
						btnMore.setVisibility(View.VISIBLE);
						buttonSend.setVisibility(View.GONE);
					}	
					ToastUtil.makeShortText(this, "上传成功");
				} else {
					ToastUtil.makeShortText(this, bundle.getString("message"));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onRefresh() {
		// Resets to page 1 and empties the adapter before reloading, so the list restarts from the
		// first page.
		page = 1;
		adapter.clear();
		comment_list();
	}

	@Override
	public void onLoadMore() {
		// The page is advanced before the request. A failed request is not rolled back here.
		page++;
		comment_list();
	}
	
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime(getTime());
	}
	
	/**
	 * Label for the list's last-refresh time, formatted as month-day hour:minute in the CHINA
	 * locale.
	 */
	private String getTime() {
		return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA)
				.format(new Date());
	}
}

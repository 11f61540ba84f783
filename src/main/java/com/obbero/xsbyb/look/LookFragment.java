/*
 * Hosts two child tabs, GuangChangFragment and QuanziFragment, in R.id.small_content, and owns two
 * popups: a filter panel and a circle menu. setTabSelection first resets both tab buttons and
 * hides iv_guolv, iv_more and iv_publistiezi through clearSelection. It then styles the chosen
 * button, shows that tab's one icon and swaps in the child, creating each child once and reusing
 * it. The filter panel's four radio groups are read into conditions when the confirm button is
 * pressed, and the circle menu sets qzFragment's type to "1" or "2". Publishing a post comes back
 * under request code 200, which refreshes the square tab.
 */
package com.obbero.xsbyb.look;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.obbero.customview.FlowRadioGroup;
import com.obbero.utils.StringUtil;
import com.obbero.utils.ToastUtil;
import com.obbero.utils.Tools;
import com.obbero.xsbyb.BaseFragment;
import com.obbero.xsbyb.MainActivity;
import com.obbero.xsbyb.R;
import com.obbero.xsbyb.login.LoginActivity;

@SuppressLint("NewApi")
public class LookFragment extends BaseFragment implements OnClickListener{

	private Button bt_guangchang,bt_quanzi;
	/**
	 * Each child fragment is created on its first selection and kept, so switching tabs reuses the
	 * same instances.
	 */
	private GuangChangFragment gcFragment;
	private QuanziFragment qzFragment;
	private ImageView iv_guolv,iv_more,iv_publistiezi;
	private View view,viewone;//过滤的view,全全部发表帖子
	private RadioGroup rb_fwone,rg_juese,rg_sex,rg_didian;//服务
	private FlowRadioGroup  flowRadioGroup;//服务
	private Button bt_sure;//确定按钮
	private PopupWindow pw,pwone;//弹出框
	private TextView tv_allquanzi,tv_myquanzi;//发表帖子
	private String[] conditions;//过滤的条件四种
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (null == rootView) {
			rootView =  inflater.inflate(R.layout.fragment_home_look, null);
			// The popup contents are inflated together with the root view so that initView can
			// find their child views and build both popups around them.
			view = inflater.inflate(R.layout.pw_guolv, null);
			viewone = inflater.inflate(R.layout.pw_quanzi, null);
			initView();
			initListener();
			initData();
		} else {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		}
		return rootView;
	}
	/**
	 * 初始化加载数据
	 */
	private void initData() {
		// Four slots, in the order rg_juese, rg_sex, rg_didian, flowRadioGroup, matching the array
		// built by getConditions.
		conditions = new String[]{"全部","全部","全部","全部"};
		setTabSelection(0);
	}

	private void initView() {
		bt_guangchang = (Button) rootView.findViewById(R.id.bt_guangchang);//广场
		bt_quanzi = (Button) rootView.findViewById(R.id.bt_quanzi);//圈子
		iv_guolv = (ImageView) rootView.findViewById(R.id.iv_guolv);//过滤
		iv_more = (ImageView) rootView.findViewById(R.id.iv_more);//圈子过滤
		iv_publistiezi = (ImageView) rootView.findViewById(R.id.iv_publistiezi);//发帖子
		pw = Tools.getPopupWindow(getActivity(), view, android.R.color.transparent);
		// The filter panel spans the full width below its anchor, while pwone below only wraps its
		// content.
		pw.setWidth(LayoutParams.MATCH_PARENT);
		pw.setHeight(LayoutParams.WRAP_CONTENT);
		//view里面的控件
		flowRadioGroup = (FlowRadioGroup) view.findViewById(R.id.frg_fw);
		rg_juese = (RadioGroup) view.findViewById(R.id.rg_juese);
		rg_sex = (RadioGroup) view.findViewById(R.id.rg_sex);
		rg_didian = (RadioGroup) view.findViewById(R.id.rg_didian);
		bt_sure = (Button) view.findViewById(R.id.bt_sure);
		//pwone中的控件
		pwone = Tools.getPopupWindow(getActivity(), viewone, android.R.color.transparent);
		pwone.setWidth(LayoutParams.WRAP_CONTENT);
		pwone.setHeight(LayoutParams.WRAP_CONTENT);
		tv_myquanzi = (TextView) viewone.findViewById(R.id.tv_myquanzi);
		tv_allquanzi = (TextView) viewone.findViewById(R.id.tv_allquanzi);
		
	}

	private void initListener() {
		iv_guolv.setOnClickListener(this);
		bt_sure.setOnClickListener(this);
		bt_guangchang.setOnClickListener(this);
		bt_quanzi.setOnClickListener(this);
		iv_more.setOnClickListener(this);
		iv_publistiezi.setOnClickListener(this);
		tv_myquanzi.setOnClickListener(this);
		tv_allquanzi.setOnClickListener(this);
	}
	/**
	 * 获取过滤器的值
	 */
	public String[] getConditions(){
			// Each group maps its checked button id to a label. getCheckedRadioButtonId returns -1
			// when nothing is checked, which falls to default and gives the same label as the
			// group's first button.
			String[] con = new String[4];
		int id = rg_juese.getCheckedRadioButtonId();
		switch (id) {
		case R.id.rb_jsone:
			con[0] = "全部";
			break;
		case R.id.rb_jstwo:
			con[0] = "患者";
			break;
		case R.id.rb_jsthree:
			con[0] = "家属";
			break;
		case R.id.rb_jsfour:
			con[0] = "医生";
			break;
		case R.id.rb_jsfive:
			con[0] = "公众";
			break;
		default:
			con[0] = "全部";
		}
		int sexid = rg_sex.getCheckedRadioButtonId();
		switch (sexid) {
		case R.id.rb_sexone:
			con[1] = "全部";
			break;
		case R.id.rb_sextwo:
			con[1] = "男";
			break;
		case R.id.rb_sexthree:
			con[1] = "女";
			break;
		default:
			con[1] = "全部";
			break;
		}
		int didid = rg_didian.getCheckedRadioButtonId();
		switch (didid) {
		case R.id.rb_ddone:
			con[2] = "全部";
			break;
		case R.id.rb_ddtwo:
			con[2] = "同城";
			break;
		default:
			con[2] = "全部";
			break;
		}
		int fwid = flowRadioGroup.getCheckedRadioButtonId();
		switch (fwid) {
		case R.id.rb_fwone:
			con[3] = "全部";
			break;
		case R.id.rb_fwtwo:
			con[3] = "我的好友";
			break;
		case R.id.rb_fwthree:
			con[3] = "我的粉丝";
			break;
		case R.id.rb_fwfour:
			con[3] = "我的关注";
			break;
		case R.id.rb_fwfive:
			con[3] = "我的发表";
			break;
		default:
			con[3] = "全部";
			break;
		}
		// For example, with rb_jstwo, rb_sextwo, rb_ddtwo and rb_fwone checked, the result is
		// {"患者", "男", "同城", "全部"}.
		return con;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_more://更多
			pwone.showAsDropDown(v);
			break;
		case R.id.iv_publistiezi://发帖子
			// Posting needs a logged-in user. Anyone else is sent to LoginActivity, and the
			// publish screen is not opened.
			if(application.getUserinfobean().isLogin()){
				 Intent intent = new Intent(getActivity(), PublishTieziActivity.class);
		    	 intent.putExtra("type", "1");
		    	 intent.putExtra("data", "1");
		    	 // Request code 200 is the value onActivityResult matches to refresh the square
		    	 // tab.
		    	 startActivityForResult(intent, 200);
			}else{
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.iv_guolv://显示过滤器
			pw.showAsDropDown(v);
			break;
		case R.id.bt_guangchang://广场
			 setTabSelection(0);
			break;
		case R.id.bt_quanzi://圈子
			setTabSelection(1);
			break;
			
		case R.id.bt_sure://确定
			// The chosen filter values are kept in conditions and echoed in a toast before the popup
			// closes.
			conditions = getConditions();
			ToastUtil.makeShortText(getActivity(), conditions[0] + conditions[1] + conditions[2] + conditions[3]);
			StringUtil.dismiss(pw);
			break;
			
		case R.id.tv_allquanzi://所有圈子
			// qzFragment is set here because pwone opens only from iv_more, and iv_more is shown
			// only after tab 1 is selected, which creates qzFragment. Type "2" is set without a
			// login check.
			qzFragment.setType("2");
			StringUtil.dismiss(pwone);
			break;
			
		case R.id.tv_myquanzi://我的圈子
			// Type "1" needs a login. The menu closes in both branches, even when the user is sent
			// to log in and the type is left unchanged.
			if(application.getUserinfobean().isLogin()){
				qzFragment.setType("1");
			}else{
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent);
			}
			StringUtil.dismiss(pwone);
			break;
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK counts, so a cancelled publish screen leaves the square list as it is.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			/***广场返回的数据刷新**/
			case 200:
				if (null != gcFragment) {
					// refresh empties the list and reloads it from page 1, so the new post shows
					// up if the server lists it on the first page.
					gcFragment.refresh();
				}
				break;

			default:
				break;
			}
		}
	}
	/**
	 * 显示对应的fragment
	 * 
	 * @param index
	 *            每个tab页对应的下标。0表示广场，1表示圈子。
	 */
	private void setTabSelection(int index) {
		// All three icons are hidden first, so after the switch only the icon of the selected tab
		// is visible.
		clearSelection();
		// The host activity must be a MainActivity. Any other host makes this cast throw
		// ClassCastException.
		FragmentManager fm = ((MainActivity)getActivity()).getFM();
		// 开启一个Fragment事务
		FragmentTransaction transaction = fm.beginTransaction();
		// 将点击的tab显示
		switch (index) {
		case 0:
			 bt_guangchang.setBackgroundResource(R.drawable.leftcircle);
			 bt_guangchang.setTextColor(getResources().getColor(R.color.white));
			 iv_publistiezi.setVisibility(View.VISIBLE);
			if (null == gcFragment) {
				gcFragment = new GuangChangFragment();
			}
			// replace removes whatever child is in small_content. The kept gcFragment is attached
			// again, and its onCreateView reuses its retained rootView and data.
			transaction.replace(R.id.small_content, gcFragment);
			break;
		case 1:
			bt_quanzi.setBackgroundResource(R.drawable.right_orangecircle);
			 bt_quanzi.setTextColor(getResources().getColor(R.color.white));
			iv_more.setVisibility(View.VISIBLE);
			if (null == qzFragment) {
				qzFragment = new QuanziFragment();
			}
			transaction.replace(R.id.small_content, qzFragment);
			break;
		}
		// commit is asynchronous, so the swap takes effect on a later pass of the main thread, not
		// before this method returns.
		transaction.commit();
	}
	private void clearSelection(){
		 bt_guangchang.setBackgroundResource(R.drawable.left_whitecircle);
		 bt_quanzi.setBackgroundResource(R.drawable.rightcircle);
		 bt_guangchang.setTextColor(getResources().getColor(R.color.orange));
		 bt_quanzi.setTextColor(getResources().getColor(R.color.orange));
		 iv_guolv.setVisibility(View.GONE);
		 iv_more.setVisibility(View.GONE);
		 iv_publistiezi.setVisibility(View.GONE);
	}

}

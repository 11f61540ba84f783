/*
 * Shows the contact-book screen as a strip of up to six tabs above a shared container, with one
 * cached child fragment per tab. The root view is inflated once and reused, so building it, wiring
 * listeners and opening the first tab happen only on the first onCreateView. The user's type, read
 * in initView, decides what the first tab holds: doctors, patients, or nothing (the tab is
 * hidden). Every tab change goes through setTabSelection, which first calls clearTab to gray all
 * tabs. It then marks the chosen tab orange and swaps that tab's fragment into
 * R.id.small_contentttt through MainActivity's getFM() transaction.
 */
package com.obbero.xsbyb.contact;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbero.utils.StringUtil;
import com.obbero.xsbyb.BaseFragment;
import com.obbero.xsbyb.MainActivity;
import com.obbero.xsbyb.R;

/**
 * 通讯录
 */
public class TongXunLuFragment extends BaseFragment implements
		View.OnClickListener {
	/**
	 * Clickable tab rows; onClick maps them in this order to tab indexes 0 to 5.
	 */
	private RelativeLayout rl_doctor, rl_friend, rl_group, rl_guanzhu, rl_fans,
			rl_blacknames;
	/**
	 * Indicator images for tabs 0 to 5; clearTab hides all six and setTabSelection shows the one
	 * for the chosen tab.
	 */
	private ImageView iv_orangeone, iv_orangetwo, iv_orangethree, iv_orangefour,
			iv_orangefive, iv_orangesix;
	/**
	 * Tab labels in the same order, plus tv_content, which opens user search instead of switching
	 * tabs.
	 */
	private TextView tv_doctor, tv_friend, tv_group, tv_guanzhu, tv_fans,
			tv_blacknames, tv_content;
	/**
	 * True when the first tab lists doctors (type "1" or "2"), false when it lists patients (type
	 * "3"); it also stays false when that tab is hidden.
	 */
	private boolean isShowDoctor;
	/**
	 * Tab opened when the view is first built: 0 when the first tab is visible, 1 (friends) when
	 * it is hidden.
	 */
	private int selectPos = 0;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Later calls skip initialization, so tab state and cached child fragments survive view
		// recreation. initView must run before the other two because they use the fields and the
		// selectPos it sets.
		if(rootView == null){
			rootView = inflater.inflate(R.layout.fragment_tongxunlu, null);
			initView();
			initListener();
			initData();
		}else{
			// A view can have only one parent; returning rootView while it is still attached to
			// the old container would make adding it again throw IllegalStateException.
			ViewGroup p = (ViewGroup) rootView.getParent();  
		    if (p != null) {  
		        	p.removeView(rootView);  
		    }  
		}
		return rootView;
	}

	private void initData() {
		setTabSelection(selectPos);
	}

	private void initListener() {
		rl_doctor.setOnClickListener(this);
		rl_friend.setOnClickListener(this);
		rl_group.setOnClickListener(this);
		rl_guanzhu.setOnClickListener(this);
		rl_fans.setOnClickListener(this);
		rl_blacknames.setOnClickListener(this);
		tv_content.setOnClickListener(this);
	}

	private void initView() {
		rl_doctor = (RelativeLayout) rootView.findViewById(R.id.rl_doctor);
		rl_friend = (RelativeLayout) rootView.findViewById(R.id.rl_friend);
		rl_group = (RelativeLayout) rootView.findViewById(R.id.rl_group);
		rl_guanzhu = (RelativeLayout) rootView.findViewById(R.id.rl_guanzhu);
		rl_fans = (RelativeLayout) rootView.findViewById(R.id.rl_fans);
		rl_blacknames = (RelativeLayout) rootView.findViewById(R.id.rl_blacknames);
		iv_orangeone = (ImageView) rootView.findViewById(R.id.iv_orangeone);
		iv_orangetwo = (ImageView) rootView.findViewById(R.id.iv_orangetwo);
		iv_orangethree = (ImageView) rootView.findViewById(R.id.iv_orangethree);
		iv_orangefour = (ImageView) rootView.findViewById(R.id.iv_orangefour);
		iv_orangefive = (ImageView) rootView.findViewById(R.id.iv_orangefive);
		iv_orangesix = (ImageView) rootView.findViewById(R.id.iv_orangesix);
		tv_doctor = (TextView) rootView.findViewById(R.id.tv_doctor);
		tv_friend = (TextView) rootView.findViewById(R.id.tv_friend);
		tv_group = (TextView) rootView.findViewById(R.id.tv_group);
		tv_guanzhu = (TextView) rootView.findViewById(R.id.tv_guanzhu);
		tv_fans = (TextView) rootView.findViewById(R.id.tv_fans);
		tv_blacknames = (TextView) rootView.findViewById(R.id.tv_blacknames);
		tv_content = (TextView) rootView.findViewById(R.id.tv_content);
		// For example, type "2" shows the tab labeled as doctors and opens it first. Type "4"
		// hides it and opens the friends tab at index 1.
		String role = application.getUserinfobean().getType();
		if(role.equals("3")){
			rl_doctor.setVisibility(View.VISIBLE);
			isShowDoctor = false;
			setTitle();
			selectPos = 0;
		}else if(role.equals("1") || role.equals("2")){
			rl_doctor.setVisibility(View.VISIBLE);
			isShowDoctor = true;
			setTitle();
			selectPos = 0;
		}else{
			rl_doctor.setVisibility(View.GONE);
			selectPos = 1;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	/**
	 * Sets the first tab's label and orange icon to match isShowDoctor. The initial
	 * setTabSelection then grays and recolors it again.
	 */
	void setTitle(){
		if(isShowDoctor){
			tv_doctor.setText("医生");
			StringUtil.setDrawbleLeft(getActivity() , tv_doctor , R.drawable.doctororange);
		}else{
			tv_doctor.setText("患者");
			StringUtil.setDrawbleLeft(getActivity() , tv_doctor , R.drawable.huanzhe);
		}
		tv_doctor.setTextColor(getActivity().getResources().getColor(R.color.orange));
	}
	
	/**
	 * Resets every tab to its gray look; setTabSelection calls this first, so only the chosen tab
	 * ends up orange.
	 */
	public void clearTab(){
		iv_orangeone.setVisibility(View.INVISIBLE);	
		iv_orangetwo.setVisibility(View.INVISIBLE);	
		iv_orangethree.setVisibility(View.INVISIBLE);	
		iv_orangefour.setVisibility(View.INVISIBLE);	
		iv_orangefive.setVisibility(View.INVISIBLE);	
		iv_orangesix.setVisibility(View.INVISIBLE);	
		// Even the gray icon for the first tab depends on whether it stands for doctors or
		// patients.
		if(isShowDoctor){
			StringUtil.setDrawbleLeft(getActivity() , tv_doctor , R.drawable.doctororgray);
		}else{
			StringUtil.setDrawbleLeft(getActivity() , tv_doctor , R.drawable.huanzhegray);
		}
		tv_doctor.setTextColor(getActivity().getResources().getColor(R.color.graytwo));
		tv_friend.setTextColor(getActivity().getResources().getColor(R.color.graytwo));
		tv_group.setTextColor(getActivity().getResources().getColor(R.color.graytwo));
		tv_guanzhu.setTextColor(getActivity().getResources().getColor(R.color.graytwo));
		tv_fans.setTextColor(getActivity().getResources().getColor(R.color.graytwo));
		tv_blacknames.setTextColor(getActivity().getResources().getColor(R.color.graytwo));
		StringUtil.setDrawbleLeft(getActivity() , tv_friend , R.drawable.grayfriend);
		StringUtil.setDrawbleLeft(getActivity() , tv_group , R.drawable.graygroup);
		StringUtil.setDrawbleLeft(getActivity() , tv_guanzhu , R.drawable.grayguanzhu);
		StringUtil.setDrawbleLeft(getActivity() , tv_fans , R.drawable.grayfans);
		StringUtil.setDrawbleLeft(getActivity() , tv_blacknames , R.drawable.grayblack);
	}
	@Override
	public void onClick(View v) {
		// The indexes here must match the cases in setTabSelection; a new tab needs both.
		switch (v.getId()) {
		case R.id.tv_content :
			Intent intent = new Intent(getActivity() , SearchUserActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_doctor:
			setTabSelection(0);
			break;
		case R.id.rl_friend:
			setTabSelection(1);
			break;
		case R.id.rl_group:
			setTabSelection(2);
			break;
		case R.id.rl_guanzhu:
			setTabSelection(3);
			break;
		case R.id.rl_fans:
			setTabSelection(4);
			break;
		case R.id.rl_blacknames:
			setTabSelection(5);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Child fragments are created on first selection and kept in these fields, so each later
	 * selection hands the same instance to the transaction.
	 */
	private DoctorFragment dtFragment;
	private PatientFragment ptFragment;
	private FriendFragment fdFragment;
	private GroupFragment gpFragment;
	private GuanZhuFragment gzFragment;
	private FansFragment fsFragment;
	private BlackNamesFragment bnFragment;
	/**
	 * Valid indexes are 0 to 5. Any other value leaves all tabs gray and commits an empty
	 * transaction. The cast requires the host activity to be MainActivity, or it throws
	 * ClassCastException.
	 */
	private void setTabSelection(int index){
		clearTab();
		FragmentTransaction transaction = ((MainActivity)getActivity()).getFM().beginTransaction();
		switch (index) {
		case 0:
			iv_orangeone.setVisibility(View.VISIBLE);	
			tv_doctor.setTextColor(getActivity().getResources().getColor(R.color.orange));
			if(isShowDoctor){
				StringUtil.setDrawbleLeft(getActivity() , tv_doctor , R.drawable.doctororange);
				if (dtFragment == null) {
					dtFragment = new DoctorFragment();
					// The first showing adds the new doctor list; later showings take the replace
					// path below.
					transaction.add(R.id.small_contentttt, dtFragment);
				}else{
					// other tabs replace the container content, so the doctor list has to be put back
					transaction.replace(R.id.small_contentttt, dtFragment);
				}
			}else{
				StringUtil.setDrawbleLeft(getActivity() , tv_doctor , R.drawable.huanzhe);
				if(ptFragment == null){
					ptFragment = new PatientFragment();
				}
				// The patient list uses replace both on first creation and on reuse, so it always
				// takes over the container.
				transaction.replace(R.id.small_contentttt, ptFragment);
			}
			break;
		case 1:
			iv_orangetwo.setVisibility(View.VISIBLE);	
			tv_friend.setTextColor(getActivity().getResources().getColor(R.color.orange));
			StringUtil.setDrawbleLeft(getActivity() , tv_friend , R.drawable.friend);
			if(fdFragment == null){
				fdFragment = new FriendFragment();
			}
			transaction.replace(R.id.small_contentttt, fdFragment);
			break;
		case 2:
			iv_orangethree.setVisibility(View.VISIBLE);	
			tv_group.setTextColor(getActivity().getResources().getColor(R.color.orange));
			StringUtil.setDrawbleLeft(getActivity() , tv_group , R.drawable.group);
			if(gpFragment == null){
				gpFragment = new GroupFragment();
			}
			transaction.replace(R.id.small_contentttt, gpFragment);
			break;
		case 3:
			iv_orangefour.setVisibility(View.VISIBLE);	
			tv_guanzhu.setTextColor(getActivity().getResources().getColor(R.color.orange));
			StringUtil.setDrawbleLeft(getActivity() , tv_guanzhu , R.drawable.guanzhu);
			if(gzFragment == null){
				gzFragment = new GuanZhuFragment();
			}
			transaction.replace(R.id.small_contentttt, gzFragment);
			break;
		case 4:
			iv_orangefive.setVisibility(View.VISIBLE);	
			tv_fans.setTextColor(getActivity().getResources().getColor(R.color.orange));
			StringUtil.setDrawbleLeft(getActivity() , tv_fans , R.drawable.fans);
			if(fsFragment == null){
				fsFragment = new FansFragment();
			}
			transaction.replace(R.id.small_contentttt, fsFragment);
			break;
		case 5:
			iv_orangesix.setVisibility(View.VISIBLE);	
			tv_blacknames.setTextColor(getActivity().getResources().getColor(R.color.orange));
			StringUtil.setDrawbleLeft(getActivity() , tv_blacknames , R.drawable.black);
			if(bnFragment == null){
				bnFragment = new BlackNamesFragment();
			}
			transaction.replace(R.id.small_contentttt, bnFragment);
			break;
		default:
			break;
		}
		// The transaction is committed here; the fragment swap is applied asynchronously, not
		// before this method returns.
		transaction.commit();
	}
}

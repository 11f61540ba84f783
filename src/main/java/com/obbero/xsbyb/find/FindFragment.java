/*
 * Shows the discovery screen with four entries, each of which opens a different activity. The
 * third entry and imageView6 are shown only when the current user's type is "1" or "2". The root
 * view is inflated once and reused, while lookups, visibility and listeners are set up again in
 * onActivityCreated.
 */
package com.obbero.xsbyb.find;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obbero.xsbyb.BaseFragment;
import com.obbero.xsbyb.R;
import com.obbero.xsbyb.jiahao.SearchSameActivity;

/**
 * 发现fragment
 * 
 */
@SuppressLint("NewApi")
public class FindFragment extends BaseFragment implements View.OnClickListener {
	private RelativeLayout rl_one;
	private RelativeLayout rl_two;
	private RelativeLayout rl_three;
	private RelativeLayout rl_four;
	private ImageView imageView6;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// rootView is reused across view recreation and detached from its old parent first,
		// because a View may have only one parent.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_home_find, null);
		} else {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		}
		return rootView;
	}
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Setup runs on a restored fragment too, whose new root view has no listeners yet.
		initView();
		initListener();
		initData();
	}
	private void initData() {
		
	}
	
	private void initView() {
		setTitle(rootView, R.string.find, false, 0, R.string.kong, true, TITLE_TYPE_TEXT,R.string.kong);
		rl_one = (RelativeLayout) rootView.findViewById(R.id.rl_one);
		rl_two = (RelativeLayout) rootView.findViewById(R.id.rl_two);
		rl_three = (RelativeLayout) rootView.findViewById(R.id.rl_three);
		rl_four = (RelativeLayout) rootView.findViewById(R.id.rl_four);
		imageView6 = (ImageView) rootView.findViewById(R.id.imageView6);
		// The role comes from the application's user info and is compared with equals, so getType
		// must not return null here.
		String role=application.getUserinfobean().getType();
		// Types "1" and "2" see the third entry and its image; any other type has both set to
		// GONE, so they take no space.
		if (role.equals("1")||role.equals("2")) {
			rl_three.setVisibility(View.VISIBLE);
			imageView6.setVisibility(View.VISIBLE);
		} else {
			rl_three.setVisibility(View.GONE);
			imageView6.setVisibility(View.GONE);
		}
	}
	
	private void initListener() {
		rl_one.setOnClickListener(this);
		rl_two.setOnClickListener(this);
		rl_three.setOnClickListener(this);
		rl_four.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
	// Taps on any other view match no case and start nothing.
	Intent intent = null;
		switch (v.getId()) {
		case R.id.rl_one:
			intent = new Intent(getActivity(), AiXinTangActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_two:
			intent = new Intent(getActivity(), ZhiXunBaikeActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_three:
			intent = new Intent(getActivity(), SearchSameActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_four:
			intent = new Intent(getActivity(), DoctorActivity.class);
			startActivity(intent);
			break;
		}
	}
}

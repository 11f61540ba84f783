/*
 * Hosts three tabs, contacts, dynamics and system messages, and swaps a child fragment into the
 * small_contentfive container for each. setTabSelection resets all three tab headers to gray,
 * highlights the chosen one in orange and replaces the container with a lazily created fragment
 * kept in a field, so switching back reuses the same instance. The first onCreateView builds the
 * view and selects tab 0. The host activity must be a MainActivity, because its getFM supplies the
 * FragmentManager for the transaction.
 */
package com.obbero.xsbyb.contact;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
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
 * 联系人
 */
public class NotifyFragment extends BaseFragment implements View.OnClickListener {

	private RelativeLayout rl_one, rl_two, rl_three;
	private ImageView iv_orangeone, iv_orangetwo, iv_orangethree;
	private TextView tv_one, tv_two, tv_three;
	private LianxiFragment lxFragment;
	private LookTwoFragment ltFragment;
	private SystemMsgFragment smFragment;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Cached like the child fragments: the view is built once and detached from any old parent
		// when reused.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_notify, null);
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

	private void initData() {
		// Tab 0, the contacts tab, is shown first.
		setTabSelection(0);
	}

	private void initListener() {
		rl_one.setOnClickListener(this);
		rl_two.setOnClickListener(this);
		rl_three.setOnClickListener(this);
	}

	private void initView() {
		rl_one = (RelativeLayout) rootView.findViewById(R.id.rl_one);
		rl_two = (RelativeLayout) rootView.findViewById(R.id.rl_two);
		rl_three = (RelativeLayout) rootView.findViewById(R.id.rl_three);

		iv_orangeone = (ImageView) rootView.findViewById(R.id.iv_orangeone);
		iv_orangetwo = (ImageView) rootView.findViewById(R.id.iv_orangetwo);
		iv_orangethree = (ImageView) rootView.findViewById(R.id.iv_orangethree);

		tv_one = (TextView) rootView.findViewById(R.id.tv_one);
		tv_two = (TextView) rootView.findViewById(R.id.tv_two);
		tv_three = (TextView) rootView.findViewById(R.id.tv_three);
	}

	/**
	 * 清除掉所有的选中状态、
	 */
	public void clearTab() {
		iv_orangeone.setVisibility(View.INVISIBLE);
		iv_orangetwo.setVisibility(View.INVISIBLE);
		iv_orangethree.setVisibility(View.INVISIBLE);

		tv_one.setTextColor(this.getActivity().getResources().getColor(R.color.graytwo));
		tv_two.setTextColor(this.getActivity().getResources().getColor(R.color.graytwo));
		tv_three.setTextColor(this.getActivity().getResources().getColor(R.color.graytwo));

		StringUtil.setDrawbleLeft(getActivity(), tv_one, R.drawable.lianxigray);
		StringUtil.setDrawbleLeft(getActivity(), tv_two, R.drawable.looktwogray);
		StringUtil.setDrawbleLeft(getActivity(), tv_three, R.drawable.systemmsggray);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.rl_one:
				setTabSelection(0);
				break;
			case R.id.rl_two:
				setTabSelection(1);
				break;
			case R.id.rl_three:
				setTabSelection(2);
				break;
		}
	}

	/**
	 * 每个tab页对应的下标。0表示联系人，1表示动态，2表示系统消息。
	 * 
	 * @param index
	 */
	private void setTabSelection(int index) {
		// 每次选中之前先清楚掉上次的选中状态
		clearTab();
		// The cast throws ClassCastException if the host is any other activity.
		FragmentManager fm = ((MainActivity) this.getActivity()).getFM();
		// 开启一个Fragment事务
		FragmentTransaction transaction = fm.beginTransaction();

		switch (index) {
			case 0:
				// 当点击了联系人tab时，改变控件的图片和文字颜色
				iv_orangeone.setVisibility(View.VISIBLE);
				tv_one.setTextColor(getActivity().getResources().getColor(R.color.orange));
				StringUtil.setDrawbleLeft(this.getActivity(), tv_one, R.drawable.lianxiorange);
				// Each fragment is created on first selection and kept, so each tab keeps its
				// state between switches. LookTwoFragment, for example, returns its cached view
				// and does not reload when it comes back.
				if (lxFragment == null) {
					// 如果LianxiFragment为空，则创建一个
					lxFragment = new LianxiFragment();
				}
				// replace removes whatever fragment the container held, so only one child is
				// attached at a time.
				transaction.replace(R.id.small_contentfive, lxFragment);
				break;
			case 1:
				// 当点击了动态tab时，改变控件的图片和文字颜色
				iv_orangetwo.setVisibility(View.VISIBLE);
				tv_two.setTextColor(getActivity().getResources().getColor(R.color.orange));
				StringUtil.setDrawbleLeft(this.getActivity(), tv_two, R.drawable.looktwoorange);

				if (ltFragment == null) {
					ltFragment = new LookTwoFragment();
				}
				transaction.replace(R.id.small_contentfive, ltFragment);
				break;
			case 2:
				// 当点击了系统消息tab时，改变控件的图片和文字颜色
				iv_orangethree.setVisibility(View.VISIBLE);
				tv_three.setTextColor(getActivity().getResources().getColor(R.color.orange));
				StringUtil.setDrawbleLeft(this.getActivity(), tv_three, R.drawable.systemmsgorange);
				if (smFragment == null) {
					smFragment = new SystemMsgFragment();
				}
				transaction.replace(R.id.small_contentfive, smFragment);
				break;
		}
		// An index outside 0 to 2 highlights nothing and commits an empty transaction, leaving all
		// tabs gray.
		transaction.commit();
	}

}

/*
 * Inflates fragment_blacknames once and hands back that same root view each time the fragment's
 * view is recreated.
 */
package com.obbero.xsbyb.contact;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obbero.xsbyb.BaseFragment;
import com.obbero.xsbyb.R;

/**
 * 黑名单（还没有拉黑的入口，所以是空的）
 */
public class BlackNamesFragment extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_blacknames, null);
		} else {
			// A view can have only one parent, so the cached root is detached from its old
			// container before it is returned again.
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		}
		return rootView;
	}
}

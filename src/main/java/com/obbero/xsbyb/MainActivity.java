/*
 * Home screen with three bottom tabs that share one container, plus a fourth button that opens
 * another screen instead of switching tabs. Each tab fragment is created the first time its tab is
 * selected and is afterwards only hidden and shown, so it keeps its state while another tab is
 * visible. tabViews and tabs use the same index order: 0 look, 1 find, 2 contact.
 */
package com.obbero.xsbyb;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.obbero.xsbyb.contact.ContactFragment;
import com.obbero.xsbyb.look.LookFragment;
import com.obbero.xsbyb.find.FindFragment;
import com.obbero.xsbyb.jiahao.SelectXuanxiangkActivity;

/**
 * 首页：底部栏的三个标签（看看、发现、联系）在同一个容器里添加、显示、隐藏
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Must hold as many labels as tabs has slots, because setTabSelection loops over tabs.length
	 * and indexes this array with the same counter.
	 */
	private TextView[] tabViews;
	private Fragment[] tabs = new Fragment[3];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		tabViews = new TextView[] { (TextView) findViewById(R.id.tv_tab_look),
				(TextView) findViewById(R.id.tv_tab_find), (TextView) findViewById(R.id.tv_tab_contact) };
		for (TextView tv : tabViews) {
			tv.setOnClickListener(this);
		}
		findViewById(R.id.tv_tab_jiahao).setOnClickListener(this);
		// Starting on tab 0 creates the LookFragment and adds it.
		setTabSelection(0);
	}

	public FragmentManager getFM() {
		return getSupportFragmentManager();
	}

	@Override
	public void onClick(View v) {
		// The add button is checked first because it is not in tabViews and opens another activity
		// instead of a tab.
		if (v.getId() == R.id.tv_tab_jiahao) {
			openActivity(SelectXuanxiangkActivity.class);
			return;
		}
		for (int i = 0; i < tabViews.length; i++) {
			// Comparing by identity maps the clicked label to its tab index, and tapping the
			// current tab again just hides and shows it in one transaction.
			if (tabViews[i] == v) {
				setTabSelection(i);
			}
		}
	}

	/** 新建下标对应的标签页 */
	private Fragment newTab(int index) {
		switch (index) {
		case 0:
			return new LookFragment();
		case 1:
			return new FindFragment();
		case 2:
			return new ContactFragment();
		default:
			return null;
		}
	}

	private void setTabSelection(int index) {
		FragmentTransaction transaction = getFM().beginTransaction();
		for (int i = 0; i < tabs.length; i++) {
			tabViews[i].setTextColor(getResources().getColor(i == index ? R.color.orange : R.color.gray));
			if (tabs[i] != null) {
				transaction.hide(tabs[i]);
			}
		}
		// The first visit adds the new fragment to main_content, and later visits only show it.
		// Example: tapping look, then find, then look adds LookFragment, then adds FindFragment
		// while hiding look, then hides find and shows look.
		if (tabs[index] == null) {
			tabs[index] = newTab(index);
			if (tabs[index] != null) {
				transaction.add(R.id.main_content, tabs[index]);
			}
		} else {
			transaction.show(tabs[index]);
		}
		transaction.commit();
	}
}

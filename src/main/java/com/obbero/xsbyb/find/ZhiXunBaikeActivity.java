/*
 * Hosts four tabs that share the R.id.small_content container. setTabSelection grays every tab
 * header and hides every fragment made so far. It then highlights the chosen header and, in one
 * transaction, either creates and adds that tab's fragment on first use or shows the existing one.
 * rid follows the chosen tab, "2" to "5", and the title bar's right action passes it to
 * SearchActivity. onCreate opens on the first tab, whose rid matches the starting value.
 */
package com.obbero.xsbyb.find;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbero.xsbyb.BaseActivity;
import com.obbero.xsbyb.R;

/**
 * 资讯百科，四个分类页签
 */
@SuppressLint("NewApi")
public class ZhiXunBaikeActivity extends BaseActivity implements View.OnClickListener {
	private TextView textView1, textView2, textView3, textView4;
	private ImageView iv_orangeone, iv_orangetwo, iv_orangethree, iv_orangefour;
	private FragmentManager fragmentManager;

	/**
	 * Tab headers for tabs 0 to 3, in order; each one is wired to onClick.
	 */
	private RelativeLayout rl_myqianzi, rl_tuijianqianzi, rl_fenleisearch, rl_shenqingqianzi;

	/**
	 * Each tab fragment stays null until its tab is first chosen and is then kept, so its state
	 * survives switching tabs.
	 */
	private XinXiZhiXunFragment mqzFragment;
	private AiZhengKePuFragment tjFragment;
	private KangAiRenWuFragment flsFragment;
	private KangAiYinShiFragment sqFragment;

	/**
	 * Search category of the selected tab; it starts at "2" to match tab 0, which onCreate shows.
	 */
	private String rid = "2";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Saved tab fragments are not brought back: the fields that hold the tabs start empty, and
		// setTabSelection adds them anew.
		super.onCreate(null);
		// The manager must be set before setTabSelection runs at the end of onCreate.
		fragmentManager = getSupportFragmentManager();
		setContentView(R.layout.activity_zhixunbaike);
		setTitle(R.string.zixunbaike, true, TITLE_TYPE_IMG, R.drawable.left_back, true, TITLE_TYPE_TEXT, R.string.sousuo);
		initView();
		initListener();
		initData();
		registerBack();
		rightDo();

		// Shows tab 0 only after initView has found the views that setTabSelection uses.
		setTabSelection(0);
	}

	private void initData() {

	}

	/**
	 * 右侧点击事件
	 */
	@Override
	protected void rightDoWhat() {
		// Search opens scoped to the tab that is selected at the moment of the click.
		Intent intent = new Intent(this, SearchActivity.class);
		intent.putExtra("rid", rid);
		startActivity(intent);
	}

	private void initView() {
		rl_myqianzi = (RelativeLayout) findViewById(R.id.rl_myqianzi);
		rl_tuijianqianzi = (RelativeLayout) findViewById(R.id.rl_tuijianqianzi);
		rl_fenleisearch = (RelativeLayout) findViewById(R.id.rl_fenleisearch);
		rl_shenqingqianzi = (RelativeLayout) findViewById(R.id.rl_shenqingqianzi);
		iv_orangeone = (ImageView) findViewById(R.id.iv_orangeone);
		iv_orangetwo = (ImageView) findViewById(R.id.iv_orangetwo);
		iv_orangethree = (ImageView) findViewById(R.id.iv_orangethree);
		iv_orangefour = (ImageView) findViewById(R.id.iv_orangefour);
		textView1 = (TextView) findViewById(R.id.textView1);
		textView2 = (TextView) findViewById(R.id.textView2);
		textView3 = (TextView) findViewById(R.id.textView3);
		textView4 = (TextView) findViewById(R.id.textView4);
	}

	private void initListener() {
		rl_myqianzi.setOnClickListener(this);
		rl_tuijianqianzi.setOnClickListener(this);
		rl_fenleisearch.setOnClickListener(this);
		rl_shenqingqianzi.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Each header selects its tab and sets the matching rid; clicks on other views do nothing.
		switch (v.getId()) {
		case R.id.rl_myqianzi:
			setTabSelection(0);
			rid = "2";
			break;
		case R.id.rl_tuijianqianzi:
			setTabSelection(1);
			rid = "3";
			break;
		case R.id.rl_fenleisearch:
			setTabSelection(2);
			rid = "4";
			break;
		case R.id.rl_shenqingqianzi:
			setTabSelection(3);
			rid = "5";
			break;
		}
	}

	private void setTabSelection(int index) {
		// All four headers are reset and all fragments hidden first, which leaves exactly one
		// highlighted and visible.
		clearSelection();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		hideFragments(transaction);
		switch (index) {
		case 0:
			iv_orangeone.setVisibility(View.VISIBLE);
			textView1.setTextColor(getResources().getColor(R.color.orange));
			// The first visit creates and adds the fragment; later visits only show it, so it is
			// not rebuilt.
			if (mqzFragment == null) {
				mqzFragment = new XinXiZhiXunFragment();
				transaction.add(R.id.small_content, mqzFragment);
			} else {
				transaction.show(mqzFragment);
			}
			break;
		case 1:
			iv_orangetwo.setVisibility(View.VISIBLE);
			textView2.setTextColor(getResources().getColor(R.color.orange));
			if (tjFragment == null) {
				tjFragment = new AiZhengKePuFragment();
				transaction.add(R.id.small_content, tjFragment);
			} else {
				transaction.show(tjFragment);
			}
			break;
		case 2:
			iv_orangethree.setVisibility(View.VISIBLE);
			textView3.setTextColor(getResources().getColor(R.color.orange));
			if (flsFragment == null) {
				flsFragment = new KangAiRenWuFragment();
				transaction.add(R.id.small_content, flsFragment);
			} else {
				transaction.show(flsFragment);
			}
			break;
		case 3:
			iv_orangefour.setVisibility(View.VISIBLE);
			textView4.setTextColor(getResources().getColor(R.color.orange));
			if (sqFragment == null) {
				sqFragment = new KangAiYinShiFragment();
				transaction.add(R.id.small_content, sqFragment);
			} else {
				transaction.show(sqFragment);
			}
			break;
		}
		// A single commit applies the hides and the add or show together. An index outside 0 to 3
		// would commit with every fragment hidden.
		transaction.commit();
	}

	/**
	 * 清空所有的位置
	 */
	private void clearSelection() {
		iv_orangeone.setVisibility(View.INVISIBLE);
		iv_orangefour.setVisibility(View.INVISIBLE);
		iv_orangethree.setVisibility(View.INVISIBLE);
		iv_orangetwo.setVisibility(View.INVISIBLE);
		textView1.setTextColor(getResources().getColor(R.color.graytwo));
		textView2.setTextColor(getResources().getColor(R.color.graytwo));
		textView3.setTextColor(getResources().getColor(R.color.graytwo));
		textView4.setTextColor(getResources().getColor(R.color.graytwo));
	}

	/**
	 * 隐藏所有界面
	 * 
	 * @param transaction
	 */
	private void hideFragments(FragmentTransaction transaction) {
		// Fragments not yet created are skipped, since only an added fragment can be hidden.
		if (mqzFragment != null) {
			transaction.hide(mqzFragment);
		}
		if (tjFragment != null) {
			transaction.hide(tjFragment);
		}
		if (flsFragment != null) {
			transaction.hide(flsFragment);
		}
		if (sqFragment != null) {
			transaction.hide(sqFragment);
		}
	}

}

/*
 * Shows the option maps passed under child as a multiple-choice list with a select-all toggle, and
 * returns the adapter's selected maps under data with RESULT_OK. The adapter owns which rows are
 * selected. This activity mirrors the all-selected state in isAllSelect and the toggle's icon,
 * updating them both from the toggle and, through myClick, from row taps. Save requires at least
 * one selection, while back returns any selection and otherwise closes with no result.
 */
package com.obbero.xsbyb.jiahao;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obbero.utils.StringUtil;
import com.obbero.utils.ToastUtil;
import com.obbero.xsbyb.BaseActivity;
import com.obbero.xsbyb.MyClicker;
import com.obbero.xsbyb.R;
import com.obbero.xsbyb.adapter.MultiChoiceAdpter;

import java.util.ArrayList;
import java.util.HashMap;

public class DuoXuanActivity extends BaseActivity implements MyClicker {

    private ListView listView;
    private MultiChoiceAdpter adapter;
    private ArrayList<HashMap<String, String>> items;
    private String name;
    private TextView tvTitle;
    private ArrayList<HashMap<String, String>> selects;
    private HashMap<String, Object> mapp;
    /**
     * Mirror of adapter.isAllSelect(), read only to choose the toggle icon.
     */
    private boolean isAllSelect;
    private TextView tv_allselect;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_duoxuan);
        setTitle(R.string.kong, true, TITLE_TYPE_IMG, R.drawable.left_back, true, TITLE_TYPE_TEXT, R.string.kong);
        initViews();
        initData();
        initListener();
        registerBack();
        rightDo();
    }

    @Override
    protected void rightDoWhat() {
        super.rightDoWhat();
        Intent intent = new Intent();
        // Selections are read from the adapter at save time rather than tracked here.
        selects = adapter.getSelectsList();
        if (null != selects && selects.size() > 0) {
            intent.putExtra("data", selects);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            ToastUtil.makeShortText(this, "请选择");
        }

    }

    @Override
    protected void leftDoWhat() {
        Intent intent = new Intent();
        selects = adapter.getSelectsList();
        // Back behaves like save when something is selected, so AddBingChengActivity records it.
        if (null != selects && selects.size() > 0) {
            intent.putExtra("data", selects);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            finish();
        }
    }

    private void initListener() {

        tv_allselect.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The adapter's state, not isAllSelect, decides the direction, so the toggle stays
                // correct even after rows were ticked one by one.
                if (adapter.isAllSelect()) {// 是全选,取消全选状态
                    isAllSelect = false;
                    adapter.setAllUnSelected();
                    adapter.notifyDataSetChanged();
                } else {// 非全选,设置为全选
                    isAllSelect = true;
                    adapter.setAllSelected();
                    adapter.notifyDataSetChanged();
                }
                setAllSelected();
            }
        });
    }

    // 设置全选状态的背景
    public void setAllSelected() {
        // Filled checkbox when everything is selected, grey one otherwise.
        if (isAllSelect) {// 如果是全选状态
            StringUtil.setDrawbleLeft(this, tv_allselect, R.drawable.dx_checkbox_on);
        } else {
            StringUtil.setDrawbleLeft(this, tv_allselect, R.drawable.dx_checkbox_gray_on);
        }
    }

    private void initData() {
        items = new ArrayList<HashMap<String, String>>();
        ArrayList<HashMap<String, String>> arrayList = (ArrayList<HashMap<String, String>>) getIntent().getSerializableExtra("child");
        name = getIntent().getStringExtra("name");
        if (null != arrayList && arrayList.size() > 0) {
            items.addAll(arrayList);
        }
        // Passing this activity as the MyClicker lets row taps call back into myClick.
        adapter = new MultiChoiceAdpter(this, items, this);
        listView.setAdapter(adapter);
        tvTitle.setText(name);


    }

    private void initViews() {
        listView = (ListView) findViewById(R.id.lv_content);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tv_allselect = (TextView) findViewById(R.id.tv_allselect);
    }

    @Override
    public void myClick(View view, int type) {
        // Type 0 is the only code handled; it rechecks the adapter after a row toggle, so
        // unticking one row clears the all-selected icon and ticking the last one sets it.
        switch (type) {
            case 0:
                // 子项全部选中时同步全选状态
                if (adapter.isAllSelect()) {
                    isAllSelect = true;
                } else {
                    isAllSelect = false;
                }
                setAllSelected();
                break;

        }
    }

    @Override
    public void myLongClick(View view, int type) {

    }
}

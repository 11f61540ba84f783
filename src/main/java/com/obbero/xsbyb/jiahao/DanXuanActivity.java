/*
 * Shows the option maps passed under child as a single-choice list titled by the name extra, and
 * returns the chosen map under data with RESULT_OK. The choice lives in selectMap. The save button
 * requires one, while back returns it if present and otherwise closes with no result.
 */
package com.obbero.xsbyb.jiahao;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.obbero.utils.ToastUtil;
import com.obbero.xsbyb.BaseActivity;
import com.obbero.xsbyb.R;
import com.obbero.xsbyb.adapter.SingleSelectionAdpter;

import java.util.ArrayList;
import java.util.HashMap;

public class DanXuanActivity extends BaseActivity {

    private ListView listView;
    private TextView tvTitle;
    private ArrayList<HashMap<String, String>> items;
    private String name;
    private SingleSelectionAdpter adapter;
    private int selectPos;
    /**
     * Stays null until the first tap; each later tap replaces it.
     */
    private HashMap<String, String> selectMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_danxuan);
        setTitle(R.string.kong,true,TITLE_TYPE_IMG,R.drawable.left_back,true,TITLE_TYPE_TEXT,R.string.kong);
        initViews();
        initData();
        initListener();
        registerBack();
        rightDo();
    }

    @Override
    protected void rightDoWhat() {
        // Without a selection the screen stays open and shows a prompt.
        super.rightDoWhat();
        Intent data = new Intent();
        if (null == selectMap) {
            ToastUtil.makeShortText(this,"请选择");
        }else {
            data.putExtra("data",selectMap);
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    protected void leftDoWhat() {
        Intent data = new Intent();
        // Leaving by back still delivers a selection made earlier, so the caller records it as if
        // saved; with none, the caller sees a non-OK result.
        if (null == selectMap) {
            finish();
        }else {
            data.putExtra("data",selectMap);
            setResult(RESULT_OK, data);
            finish();
        }
    }

    private void initListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // There is no header view, so position indexes items directly; setBoolean tells
                // the adapter which row to mark.
                selectPos=position;
                selectMap = items.get(position);
                adapter.setBoolean(selectPos);
                adapter.notifyDataSetChanged();


            }
        });
    }

    private void initData() {
        items=new ArrayList<HashMap<String, String>>();
        ArrayList<HashMap<String, String>> arrayList = (ArrayList<HashMap<String, String>>) getIntent().getSerializableExtra("child");
        name= getIntent().getStringExtra("name");
        // A missing or empty child extra leaves an empty list rather than failing.
        if (null!=arrayList&&arrayList.size()>0){
            items.addAll(arrayList);
        }
        adapter=new SingleSelectionAdpter(this,items);
        listView.setAdapter(adapter);
        tvTitle.setText(name);
    }

    private void initViews() {
        listView= (ListView) findViewById(R.id.lv_content);
        tvTitle= (TextView)  findViewById(R.id.tv_title);
    }
}

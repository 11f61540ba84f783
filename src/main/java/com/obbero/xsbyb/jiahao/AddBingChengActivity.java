/*
 * Lets the user fill in a dated entry whose fields are listed under a header holding a date and a
 * title, then posts the collected answers to the server. The field list comes either from a
 * serialized list in the launching intent or, for cid 1, 3 or 5, from a check-updates request
 * whose reply is cached per id and parsed by BingChengBean.getBCBS. Tapping a field remembers it
 * in clickedBcb and opens a picker chosen by its type. onActivityResult writes the answer into
 * that bean for display and into the result JSON that put_course_disease sends. The back button
 * asks for confirmation whenever result holds anything.
 */
package com.obbero.xsbyb.jiahao;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obbero.bean.BingChengBean;
import com.obbero.http.AnsynHttpRequest;
import com.obbero.http.HttpStaticApi;
import com.obbero.utils.DialogUtils;
import com.obbero.utils.LogUtil;
import com.obbero.utils.ObjectUtils;
import com.obbero.utils.StringUtil;
import com.obbero.utils.ToastUtil;
import com.obbero.xsbyb.BaseActivity;
import com.obbero.xsbyb.MyApplication;
import com.obbero.xsbyb.R;
import com.obbero.xsbyb.adapter.AddBingChengAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class AddBingChengActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_time;//时间
    private int year;
    private int month;
    private int day;
    private int hour;
    private int minute;
    private Calendar c;
    /**
     * Chosen date as year-month-day without zero padding; set to today in initData and replaced
     * whenever the date picker is confirmed.
     */
    private String time;
    private ListView listView;
    private View headerview;
    private TextView tv_xuanxiang;
    private EditText et_beizhu;
    private ArrayList<BingChengBean> datas;
    private AddBingChengAdapter adapter;
    private DatePickerDialog dp;
    private Dialog dia;
    /**
     * The hide extra from the launching intent; when it equals tumor_molecular_classification,
     * answers are keyed by field name instead of hide and posted as one joined string.
     */
    private String bigHide;
    /**
     * Field tapped last; the answer arriving in onActivityResult is applied to whichever bean this
     * holds.
     */
    private BingChengBean clickedBcb;
    /**
     * Set from list.number in the cached reply, or to 1 when the cache cannot be parsed.
     */
    private String number = "1";
    private Intent bigIntent;
    /**
     * Answers collected so far, keyed as described for bigHide; a non-empty object counts as
     * unsaved work and is what Save posts.
     */
    private JSONObject result;
    /**
     * Spacer of four spaces that getValue puts between a value and its unit.
     */
    private String kongge = "    ";
    private JSONObject jsonObject;
    private BingChengBean hashMap;
    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addbingcheng);
        setTitle(R.string.addbingcheng, true, TITLE_TYPE_IMG, R.drawable.left_back, true, TITLE_TYPE_TEXT, R.string.save);
        initViews();
        initData();
        initListener();
        registerBack();
        rightDo();
    }

    @Override
    protected void rightDoWhat() {
        super.rightDoWhat();
        if (StringUtil.isEmpty(time)) {
            ToastUtil.makeShortText(this, "请选择时间");
        } else {
            if (result.length() > 0) {
                put_course_disease();
            }
            finish();
        }

    }

    @Override
    protected void leftDoWhat() {
        if (result.length() > 0) {
            dia.show();
        } else {
            finish();
        }
    }

    private void initListener() {
        tv_time.setOnClickListener(this);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                try {

                    // Position 0 of the ListView is the header added in initViews, so positions
                    // are one ahead of datas: tapping the first field gives position 1 and index
                    // 0, and tapping the header gives -1, which throws and is swallowed below.
                    clickedBcb = datas.get(position - 1);
                    // Turning type into text lets it be compared with the string codes below.
                    String type = clickedBcb.type + "";
                    if ("1".equals(type)) {
                        // Each type picks a picker screen and a request code; onActivityResult
                        // dispatches on that code, so types 6, 7 and 8 all answer under 700 and
                        // are handled identically.
                        Intent intent = new Intent(AddBingChengActivity.this, DanXuanActivity.class);
                        intent.putExtra("child", (ArrayList) clickedBcb.object);
                        intent.putExtra("name", clickedBcb.name);
                        startActivityForResult(intent, 200);
                    } else if ("2".equals(type)) {
                        Intent intent = new Intent(AddBingChengActivity.this, DuoXuanActivity.class);
                        intent.putExtra("child", (ArrayList) clickedBcb.object);
                        intent.putExtra("name", clickedBcb.name);
                        startActivityForResult(intent, 300);
                    } else if ("3".equals(type)) {
                        Intent intent = new Intent(AddBingChengActivity.this, ShuRuActivity.class);
                        intent.putExtra("child", (ArrayList) clickedBcb.object);
                        intent.putExtra("name", clickedBcb.name);
                        intent.putExtra("unit", clickedBcb.danwei);
                        intent.putExtra("default", clickedBcb.strdefault);
                        startActivityForResult(intent, 400);
                    } else if ("4".equals(type)) {
                        Intent intent = new Intent(AddBingChengActivity.this, UploadPicsActivity.class);
                        // The type extra is the ListView position plus two, so the field at
                        // position 3 sends 5.
                        intent.putExtra("type", position + 2);
                        startActivityForResult(intent, 500);
                    } else if ("5".equals(type)) {
                        Intent intent = new Intent(AddBingChengActivity.this, SelectTwoNumberActivity.class);
                        intent.putExtra("data", clickedBcb.strdefault);
                        startActivityForResult(intent, 600);
                    } else if ("6".equals(type)) {
                        Intent intent = new Intent(AddBingChengActivity.this, SelectThreeNumberActivity.class);
                        intent.putExtra("dat", clickedBcb.strdefault);
                        // Types 6 and 7 open the same screen and differ only in the data extra, 2
                        // or 3.
                        intent.putExtra("data", "2");
                        startActivityForResult(intent, 700);
                    } else if ("7".equals(type)) {
                        Intent intent = new Intent(AddBingChengActivity.this, SelectThreeNumberActivity.class);
                        intent.putExtra("dat", clickedBcb.strdefault);
                        intent.putExtra("data", "3");
                        startActivityForResult(intent, 700);
                    } else if ("8".equals(type)) {
                        Intent intent = new Intent(AddBingChengActivity.this, SelectOneNumberActivity.class);
                        intent.putExtra("data", clickedBcb.strdefault);
                        startActivityForResult(intent, 700);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    private void initData() {

        // Confirmation shown by leftDoWhat when answers are unsaved; selectWhich is left empty, so
        // only the confirm path acts.
        dia = DialogUtils.getDialogOne(this, new DialogUtils.DoWhat() {

            @Override
            public void selectWhich(int type) {

            }

            @Override
            public void doWhat() {
                AddBingChengActivity.this.finish();
            }
        }, "你还没有保存，确定要退出么？");

        bigIntent = getIntent();
        c = Calendar.getInstance();
        year = c.get(Calendar.YEAR); //获取年
        month = c.get(Calendar.MONTH);   //获取月份，0表示1月份
        day = c.get(Calendar.DAY_OF_MONTH);    //获取当前天数

        // Calendar months are 0-based, so one is added; no part is zero-padded, so the ninth day
        // of the third month reads as year-3-9.
        time = year + "-" + (month + 1) + "-" + day;
        dp = new DatePickerDialog(this,
                dateChangeListener,// 监听日期
                year,// 传入年份
                month,// 传入月份
                day// 传入天数
        );
        datas = new ArrayList<BingChengBean>();
        // Later code changes datas in place and calls notifyDataSetChanged rather than replacing
        // the adapter.
        adapter = new AddBingChengAdapter(this, datas, 1);
        listView.setAdapter(adapter);
        // result starts empty, so back exits without the dialog until an answer arrives.
        result = new JSONObject();
        // Loads the field list; for ids 1, 3 and 5 this finishes later, in backSuccessHttp.
        getData(bigIntent);
        tv_time.setText(time);


    }

    private void initViews() {
        listView = (ListView) findViewById(R.id.lv_content);
        headerview = LayoutInflater.from(this).inflate(R.layout.header_addbingli, null);
        // The header is added before initData calls setAdapter, the order older ListView versions
        // require; it also shifts item positions by one.
        listView.addHeaderView(headerview);
        tv_time = (TextView) headerview.findViewById(R.id.tv_time);
        tv_xuanxiang = (TextView) headerview.findViewById(R.id.tv_xuanxiang);
        et_beizhu = (EditText) headerview.findViewById(R.id.et_beizhu);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_time:
                dp.show();
                break;

            default:
                break;
        }
    }

    /**
     * Replaces time and its label each time the dialog's date is confirmed; monthOfYear is 0-based
     * like Calendar.MONTH.
     */
    DatePickerDialog.OnDateSetListener dateChangeListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker arg0, int year, int
                monthOfYear, int dayOfMonth) {
            // 设置日期变化后操作
            time = year + "-" + (monthOfYear + 1)
                    + "-" + dayOfMonth;
            tv_time.setText(time);// 重新显示在textview上
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK, such as leaving DanXuanActivity with nothing chosen, leave
        // the bean and result untouched.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 100:
                    // Request 100 reloads title, hide and field list from the returned intent just
                    // as at launch.
                    getData(data);
                    break;
                case 200://单选
                    HashMap<String, String> selectMap = (HashMap<String, String>) data.getSerializableExtra("data");
                    if (null != selectMap) {
                        // A map without a name entry yields the text null here because of the
                        // string concatenation.
                        String name = selectMap.get("name") + "";
                        clickedBcb.valueObject = selectMap;
                        clickedBcb.value = name;
                        adapter.notifyDataSetChanged();
                        try {
                            // By default the answer is stored under the field's hide, with unit
                            // and optional comma added by getValue; for
                            // tumor_molecular_classification the bare name is stored under the
                            // field's display name.
                            if (!"tumor_molecular_classification".equals(bigHide)) {
                                String valuee = getValue(clickedBcb.hide, name, clickedBcb.danwei);
                                result.put(clickedBcb.hide, valuee);
                            } else {
                                result.put(clickedBcb.name, name);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    break;
                case 300://多选
                    ArrayList<HashMap<String, String>> selects = (ArrayList<HashMap<String, String>>) data.getSerializableExtra("data");
                    if (null != selects && selects.size() > 0) {
                        StringBuilder sbname = new StringBuilder();
                        // Every name is followed by a comma, so selections A and B give A,B, which
                        // goes into result with that trailing comma and without any unit, since
                        // getValue is not used here.
                        for (int i = 0; i < selects.size(); i++) {
                            String namee = selects.get(i).get("name");
                            sbname.append(namee + ",");
                        }
                        try {
                            if (!"tumor_molecular_classification".equals(bigHide)) {
                                result.put(clickedBcb.hide, sbname + "");
                            } else {
                                result.put(clickedBcb.name, sbname + "");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        clickedBcb.valueObject = selects;
                        // The displayed value drops the final comma, so A,B, shows as A,B.
                        if (sbname.length() > 0) {
                            clickedBcb.value = sbname.substring(0, sbname.length() - 1);
                        } else {
                            clickedBcb.value = "";
                        }
                        adapter.notifyDataSetChanged();
                    }

                    break;
                case 400://输入
                    String namee = data.getStringExtra("data");
                    if (!StringUtil.isEmpty(namee)) {
                        clickedBcb.value = namee;
                        adapter.notifyDataSetChanged();
                        // getValue treats an empty unit the same way, so no spacer is added in
                        // that case.
                        if (StringUtil.isEmpty(clickedBcb.danwei)) {
                            clickedBcb.danwei = "";
                        }
                        try {
                            if (!"tumor_molecular_classification".equals(bigHide)) {
                                String valuee = getValue(clickedBcb.hide, clickedBcb.value, clickedBcb.danwei);
                                result.put(clickedBcb.hide, valuee);
                            } else {
                                result.put(clickedBcb.name, clickedBcb.value);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    break;
                case 500://上传图片
                    String path = data.getStringExtra("data");
                    if (!StringUtil.isEmpty(path)) {
                        // The list shows a fixed label for pictures, while the returned path is
                        // what goes into result.
                        clickedBcb.value = "图片";
                        adapter.notifyDataSetChanged();
                        try {
                            if (!"tumor_molecular_classification".equals(bigHide)) {
                                String valuee = getValue(clickedBcb.hide, path, clickedBcb.danwei);
                                result.put(clickedBcb.hide, valuee);
                            } else {
                                result.put(clickedBcb.name, path);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    break;
                case 600:
                    String valuee = data.getStringExtra("data");
                    if (!StringUtil.isEmpty(valuee)) {
                        clickedBcb.value = valuee + "";
                        adapter.notifyDataSetChanged();
                        try {
                            if (!"tumor_molecular_classification".equals(bigHide)) {
                                String valueee = getValue(clickedBcb.hide, valuee, clickedBcb.danwei);
                                result.put(clickedBcb.hide, valueee);
                            } else {
                                result.put(clickedBcb.name, valuee);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    break;
                case 700:
                    // Shared by types 6, 7 and 8, whose pickers all answer under request code 700.
                    String value = data.getStringExtra("data");
                    if (!StringUtil.isEmpty(value)) {
                        clickedBcb.value = value;
                        adapter.notifyDataSetChanged();
                        try {
                            if (!"tumor_molecular_classification".equals(bigHide)) {
                                String valueee = getValue(clickedBcb.hide, value, clickedBcb.danwei);
                                result.put(clickedBcb.hide, valueee);
                            } else {
                                result.put(clickedBcb.name, value);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    break;
                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Reads title and hide when present, then picks the field source by cid: ids 1, 3 and 5 go to
     * the server, any other id, including a missing one, expects a serialized BingChengBean list
     * under data.
     */
    private void getData(Intent intent) {
        if (intent.hasExtra("name")) {
            String xuanxiang = intent.getStringExtra("name");
            tv_xuanxiang.setText(xuanxiang);
        }
        if (intent.hasExtra("hide")) {
            bigHide = intent.getStringExtra("hide");
        }
        id = intent.getStringExtra("cid");
        if ("1".equals(id) || "3".equals(id) || "5".equals(id)) {
            try {
                // A missing cache becomes the text null, which fails to parse and lands in the
                // catch; that path still sets number to 1 and requests the list, so a first launch
                // without a cache file still loads fields.
                JSONObject cacheJson = new JSONObject("" + ObjectUtils.readObject(id + ".json"));
                if (cacheJson != null && cacheJson.length() > 0) {
                    number = cacheJson.getJSONObject("list").optString("number");
                }
                check_update();

            } catch (JSONException e) {
                number = "1";
                check_update();
            }
        } else {
            datas.clear();
            ArrayList<BingChengBean> smallbcbs = (ArrayList<BingChengBean>) intent.getSerializableExtra("data");
            datas.addAll(smallbcbs);
            adapter.notifyDataSetChanged();
        }

    }

    //动态更新病例
    private void check_update() {
        // The reply is handled later in backSuccessHttp; until then the list keeps whatever it
        // showed before.
        showWaitDialog();
        // Request code HTTP_CHECK_UPDATES routes the reply to backSuccessHttp. The number sent here is always
        // "1".
        String url = String.format("https://www.app-server.example/index.php?r=default/course/check_updates&uid=%1$s&token=%2$s&number=%3$s&id=%4$s",
                application.getUserinfobean().getUser_id(), application.getUserinfobean().getToken(), "1", id);
        AnsynHttpRequest.requestGetOrPost(
                AnsynHttpRequest.GET, AddBingChengActivity.this,
                url, map, AddBingChengActivity.this, MyApplication.getRequestQueue(this), HttpStaticApi.HTTP_CHECK_UPDATES);
    }

    //发布病例
    private void put_course_disease() {
        showWaitDialog();
        // A fresh map is built for every post, carrying user id, token, the chosen date, the
        // screen id as type, and the answers.
        map = new HashMap<String, String>();
        map.put("uid", application.getUserinfobean().getUser_id());
        map.put("token", application.getUserinfobean().getToken());
        map.put("time", time);
        map.put("type", id);
        // One key-space-value pair per answer, each followed by a comma: result holding a to x and
        // b to y becomes {"tumor_molecular_classification":"a x,b y,"}; other screens send the
        // answers JSON as it is.
        if ("tumor_molecular_classification".equals(bigHide)) {
            Iterator<String> keys = result.keys();
            StringBuilder sb = new StringBuilder("{\"tumor_molecular_classification\":\"");
            while (keys.hasNext()) {
                String key = keys.next();
                String value = result.optString(key);
                sb.append(key + " " + value + ",");
            }
            sb.append("\"}");
            map.put("result", sb.toString());
            LogUtil.e(sb.toString());
        } else {
            map.put("result", result.toString());
            LogUtil.e(result.toString());
        }

        AnsynHttpRequest.requestGetOrPost(
                AnsynHttpRequest.POST, AddBingChengActivity.this,
                "https://www.app-server.example/index.php?r=default/course/put_course_disease", map, AddBingChengActivity.this, MyApplication.getRequestQueue(this), HttpStaticApi.HTTP_PUT_COURSE_DISEASE);
    }

    @Override
    public void backSuccessHttp(String strResult, int code) {
        super.backSuccessHttp(strResult, code);
        switch (code) {
            // A non-empty list object refreshes the per-id cache file, an empty one falls back to
            // the cached copy, and a reply with no list key is parsed as received.
            case HttpStaticApi.HTTP_CHECK_UPDATES:
                try {
                    JSONObject json = new JSONObject(strResult);
                    if (json.has("list")) {
                        jsonObject = json.getJSONObject("list");
                        if (null != jsonObject && jsonObject.length() > 0) {
                            ObjectUtils.fileSave(this, json.toString(), id + ".json");
                        } else {
                            json = new JSONObject("" + ObjectUtils.readObject(id + ".json"));
                        }
                    }

                    // The field list is rebuilt from whichever JSON was chosen, replacing anything
                    // shown before.
                    datas.clear();
                    ArrayList<BingChengBean> smallbcbs = BingChengBean.getBCBS(json);
                    datas.addAll(smallbcbs);
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    // A bad reply or unreadable cache ends here, leaving the previous list on
                    // screen.
                    e.printStackTrace();
                }

                break;
            case HttpStaticApi.HTTP_PUT_COURSE_DISEASE:
                // Reached after rightDoWhat has already called finish, since the post completes
                // asynchronously.
                ToastUtil.makeShortText(this, "发布成功");
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns false without calling super, so key presses are not passed on to the base
        // Activity handling from here.
        return false;
    }

    /**
     * Joins value and unit with the four-space kongge when a unit exists, then appends a comma if
     * StringUtil.getJIadouhao accepts the hide key; 12 with unit cm gives 12    cm, or 12    cm,
     * with the comma added.
     */
    private String getValue(String hide, String value, String danwei) {
        String valuee;
        if (StringUtil.isEmpty(danwei)) {
            valuee = value;
        } else {
            valuee = value + kongge + danwei;
        }
        if (StringUtil.getJIadouhao(hide)) {
            valuee = valuee + ",";
        }
        return valuee;
    }
}

/*
 * Lets the signed-in user search for other users by keyword and optional filters, then send a
 * friend or relation request to one of the results. The filter popup's four radio groups feed
 * getConditions. The search button and the popup's confirm button both lead to search_name, which
 * sends a GET request. Replies come back through backSuccessHttp, keyed by the HttpStaticApi code.
 * Results are kept in the datas list that the adapter also reads. A row click reaches myClick,
 * which stores the chosen user id in fid before add_friend or add_relate reads it.
 */
package com.obbero.xsbyb.contact;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.obbero.http.AnsynHttpRequest;
import com.obbero.http.HttpStaticApi;
import com.obbero.http.ParserUtil;
import com.obbero.utils.StringUtil;
import com.obbero.utils.ToastUtil;
import com.obbero.utils.Tools;
import com.obbero.xsbyb.BaseActivity;
import com.obbero.xsbyb.MyApplication;
import com.obbero.xsbyb.MyClicker;
import com.obbero.xsbyb.R;
import com.obbero.xsbyb.adapter.SearchFriendAdapter;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;

/**
 *         添加好友
 */
public class SearchUserActivity extends BaseActivity implements android.view.View.OnClickListener, MyClicker {
    private TextView tv_action;//搜索
    private EditText et_content;//搜索内容
    private TextView tv_contionfind;//条件查找
    private PopupWindow pw;//条件查找弹窗
    private View view;//条件查找界面
    private RadioGroup rg_one;//关系
    private RadioGroup rg_two;//性别
    private RadioGroup rg_three;//年龄
    private RadioGroup rg_four;//认证状态
    private Button btn_cancle;//取消
    private Button btn_queding;//确定
    private LinearLayout ll_invite;//邀请
    private ListView lv_content;//结果list
    private SearchFriendAdapter adapter;
    /**
     * The same list instance is given to SearchFriendAdapter in initData, so it must be changed in
     * place with clear/addAll and never reassigned, or the adapter would keep showing the old
     * list.
     */
    private ArrayList<HashMap<String, String>> datas;
    /**
     * Keyword last read from et_content; search_name URL-encodes it into the request.
     */
    private String name = "";//关键字
    /**
     * Four filter codes in radio-group order: relation, gender, age, verification. search_name
     * reads them by index, so the array must always have at least three entries.
     */
    private String[] conditions;//条件
    private String role = "";//关系
    private String cid = "";//年龄段
    private String gender = "";//性别
    /**
     * Set by myClick just before add_friend or add_relate, which both put it into the request URL.
     */
    private String fid;//添加的用户id

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_searchuser);
        setTitle(R.string.finduser, true, TITLE_TYPE_IMG, R.drawable.left_back, true, TITLE_TYPE_TEXT, R.string.kong);
        // initViews must run before initData and initListener, since both use the views it looks
        // up.
        initViews();
        initData();
        initListener();
        registerBack();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_action:
                // Appending "" turns the Editable into a plain String snapshot of the current
                // input.
                name = et_content.getText() + "";
                if (StringUtil.isEmpty(name)) {
                    ToastUtil.makeShortText(this, "请输入内容");
                } else {
                    search_name();
                }
                break;
            case R.id.tv_contionfind:
                pw.showAsDropDown(v);
                break;
            case R.id.ll_invite:
                openActivity(InviteActivity.class);
                break;
            case R.id.btn_cancle:
                StringUtil.dismiss(pw);
                break;
            case R.id.btn_queding:
                // Unlike tv_action, this path does not check for an empty keyword, so the filters
                // alone can drive a search.
                name = et_content.getText() + "";
                conditions = getConditions();
                search_name();
                StringUtil.dismiss(pw);
                break;
        }
    }

    private void initListener() {
        tv_action.setOnClickListener(this);
        btn_cancle.setOnClickListener(this);
        btn_queding.setOnClickListener(this);
        ll_invite.setOnClickListener(this);
        tv_contionfind.setOnClickListener(this);
    }

    private void initData() {
        // Four empty codes, so a keyword search made before the popup is ever confirmed sends
        // empty role, cid and gender values.
        conditions = new String[]{"", "", "", ""};
        datas = new ArrayList<HashMap<String, String>>();
        adapter = new SearchFriendAdapter(this, datas, this);
        lv_content.setAdapter(adapter);
        // Both the result list and the invite entry stay hidden until the first search reply
        // decides which one to show.
        lv_content.setVisibility(View.INVISIBLE);
        ll_invite.setVisibility(View.INVISIBLE);
    }

    private void initViews() {
        // The popup content is inflated once with no parent and reused every time it is shown, so
        // radio selections persist between openings.
        view = LayoutInflater.from(this).inflate(R.layout.pw_contionsfind, null);
        pw = Tools.getPopupWindow(this, view, android.R.color.transparent);
        pw.setWidth(LayoutParams.MATCH_PARENT);
        pw.setHeight(LayoutParams.WRAP_CONTENT);
        rg_one = (RadioGroup) view.findViewById(R.id.rg_one);
        rg_two = (RadioGroup) view.findViewById(R.id.rg_two);
        rg_three = (RadioGroup) view.findViewById(R.id.rg_three);
        rg_four = (RadioGroup) view.findViewById(R.id.rg_four);
        // These two buttons live in the popup layout, so they must be looked up on view rather
        // than on the activity's content view.
        btn_cancle = (Button) view.findViewById(R.id.btn_cancle);
        btn_queding = (Button) view.findViewById(R.id.btn_queding);
        ll_invite = (LinearLayout) findViewById(R.id.ll_invite);
        tv_action = (TextView) findViewById(R.id.tv_action);
        tv_contionfind = (TextView) findViewById(R.id.tv_contionfind);
        et_content = (EditText) findViewById(R.id.et_content);
        lv_content = (ListView) findViewById(R.id.lv_content);
    }

    /**
     * 获取条件
     */
    public String[] getConditions() {
        // Maps each group's checked button to the code sent to the server; e.g. checking
        // rb_onethree gives con[0] = "3". With nothing checked, getCheckedRadioButtonId returns -1
        // and the default branch applies.
        String[] con = new String[4];
        switch (rg_one.getCheckedRadioButtonId()) {
            case R.id.rb_oneone://全部
                con[0] = "";
                break;
            case R.id.rb_onetwo://哥哥
                con[0] = "1";
                break;
            case R.id.rb_onethree://妹妹
                con[0] = "3";
                break;
            case R.id.rb_onefour://异性
                con[0] = "4";
                break;
            default:
                con[0] = "";
                break;
        }
        switch (rg_two.getCheckedRadioButtonId()) {
            case R.id.rb_twoone://全部
                con[1] = "";
                break;
            case R.id.rb_twotwo://男
                con[1] = "1";
                break;
            case R.id.rb_twothree://女
                con[1] = "0";
                break;
            default:
                con[1] = "";
                break;
        }
        switch (rg_three.getCheckedRadioButtonId()) {
            case R.id.rb_threeone://全部
                con[2] = "";
                break;
            case R.id.rb_threetwo://1-8
                con[2] = "1";
                break;
            // Any id other than rb_threeone and rb_threetwo, including -1 for no selection, gives
            // "0" here.
            default://9-18
                con[2] = "0";
                break;
        }
        switch (rg_four.getCheckedRadioButtonId()) {
            case R.id.rb_fourone://全部
                con[3] = "";
                break;
            case R.id.rb_fourtwo://已验证
                con[3] = "1";
                break;
            // Only rb_fourtwo gives "1"; every other state of this group, including no selection,
            // gives "".
            default://未激活
                con[3] = "";
                break;
        }
        return con;
    }

    /**
     * 获取搜索列表
     */
    private void search_name() {
        showWaitDialog();
        String keyword;
        try {
            // Encoding stops spaces, ampersands and non-ASCII text from breaking the query string;
            // every JVM supports UTF-8, so the fallback to the raw name does not run in practice.
            keyword = URLEncoder.encode(name, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            keyword = name;
        }
        // Positional arguments fill role from conditions[0], cid from conditions[2] and gender
        // from conditions[1]; e.g. conditions {"3","0","1",""} sends role=3, cid=1, gender=0.
        String url = String.format("https://www.server.example/index.php?r=default/friend/search_name&uid=%1$s&token=%2$s&name=%3$s&role=%4$s&cid=%5$s&gender=%6$s", application.getUserinfobean().getUser_id(), application.getUserinfobean().getToken(), keyword, conditions[0], conditions[2], conditions[1]);
        // The HTTP_SEARCH_NAME code is how backSuccessHttp tells this reply apart from the two add
        // requests.
        AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.GET, this, url, map, this, MyApplication.getRequestQueue(this), HttpStaticApi.HTTP_SEARCH_NAME);
    }

    /**
     * 添加好友
     */
    private void add_friend() {
        showWaitDialog();
        // fid must already have been set by myClick; it is placed in the URL as the target user.
        String url = String.format("https://www.server.example/index.php?r=default/friend/add_friend&uid=%1$s&token=%2$s&fid=%3$s", application.getUserinfobean().getUser_id(), application.getUserinfobean().getToken(), fid);
        AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.GET, this, url, map, this, MyApplication.getRequestQueue(this), HttpStaticApi.HTTP_ADD_FRIEND);
    }

    /**
     * 添加关系
     */
    private void add_relate() {
        showWaitDialog();
        // The same fid is sent under the rid parameter to request a relation instead of a
        // friendship.
        String url = String.format("https://www.server.example/index.php?r=default/friend/add_relate&uid=%1$s&token=%2$s&rid=%3$s", application.getUserinfobean().getUser_id(), application.getUserinfobean().getToken(), fid);
        AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.GET, this, url, map, this, MyApplication.getRequestQueue(this), HttpStaticApi.HTTP_ADD_RELATE);
    }

    @Override
    public void backSuccessHttp(String data, int method) {
        // super runs first so BaseActivity's shared handling of the reply happens before this
        // screen's own handling.
        super.backSuccessHttp(data, method);
        switch (method) {
            case HttpStaticApi.HTTP_ADD_FRIEND:
                ToastUtil.makeShortText(this, "已发送请求");
                break;
            case HttpStaticApi.HTTP_ADD_RELATE:
                ToastUtil.makeShortText(this, "已发送请求");
                break;
            case HttpStaticApi.HTTP_SEARCH_NAME:
                try {
                    // Unchecked cast of the parser's "user_list" value; a null or empty list is
                    // treated as no matches.
                    ArrayList<HashMap<String, String>> small = (ArrayList<HashMap<String, String>>) ParserUtil.parserSearchName(data).getSerializable("user_list");
                    if (small != null && small.size() > 0) {
                        lv_content.setVisibility(View.VISIBLE);
                        // Replacing the contents in place keeps the adapter's reference valid;
                        // notifyDataSetChanged below then redraws the rows.
                        datas.clear();
                        datas.addAll(small);
                        ll_invite.setVisibility(View.INVISIBLE);
                    } else {
                        // With no matches the old rows stay in datas, but the list is hidden and
                        // the invite entry is offered instead.
                        lv_content.setVisibility(View.INVISIBLE);
                        ll_invite.setVisibility(View.VISIBLE);
                    }
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    // A parse failure is only logged; the list contents and visibility keep their
                    // previous state.
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void myClick(View view, int type) {
        // Only click type 0 is handled; myLongClick does nothing.
        switch (type) {
            case 0:
                // The cast relies on the adapter tagging the clicked view with that row's map;
                // "type" values other than "0" and "1" send no request.
                HashMap<String, String> user = (HashMap<String, String>) view.getTag();
                String addType = user.get("type");
                fid = user.get("id");
                if ("0".equals(addType)) {
                    add_friend();
                } else if ("1".equals(addType)) {
                    add_relate();
                }
                break;
        }
    }

    @Override
    public void myLongClick(View view, int type) {

    }
}

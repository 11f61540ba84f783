/*
 * Lets a logged-in user write a post with text, optional audio and video links, an anonymity
 * choice and images, then sends it to one of two server endpoints. Images are kept as file paths
 * in bitmap_list, which feeds the grid adapter and ends with the addpic marker for the add tile.
 * Camera and album results are resized and inserted before that marker. Publishing with images
 * first uploads them through UploadFile, and the upload callback onResultListener then validates
 * the form and posts with the returned path; without images it validates and posts at once. A
 * successful post reply sets RESULT_OK and closes the screen, and an emoji pager appends or
 * deletes smileys in the content field.
 */
package com.obbero.xsbyb.look;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.obbero.customview.ExpandGridView;
import com.obbero.http.AnsynHttpRequest;
import com.obbero.http.HttpStaticApi;
import com.obbero.http.ParserUtil;
import com.obbero.picture.PhotoAlbumActivity;
import com.obbero.utils.DialogUtils;
import com.obbero.utils.ImageOperate;
import com.obbero.utils.SmileUtils;
import com.obbero.utils.StringUtil;
import com.obbero.utils.ToastUtil;
import com.obbero.utils.UploadFile;
import com.obbero.utils.Utils;
import com.obbero.xsbyb.BaseActivity;
import com.obbero.xsbyb.MyApplication;
import com.obbero.xsbyb.R;
import com.obbero.xsbyb.adapter.ExpressionAdapter;
import com.obbero.xsbyb.adapter.ExpressionPagerAdapter;
import com.obbero.xsbyb.adapter.PublishPicTwoAdpter;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

/**
 * description :上传话题或者帖子
 */
public class PublishTieziActivity extends BaseActivity implements View.OnClickListener,
        UploadFile.OnUploadFileForResultListener {
    private PublishPicTwoAdpter adapter;
    private Dialog myDialog;
    /**
     * Image limit. An insert that brings the list to exactly this many images drops the add
     * marker, and removing an image below it puts the marker back.
     */
    private int PicSize = 9;//上传图片数量
    /**
     * 添加图片标识
     */
    private String addpic;
    /**
     * Count of real images in bitmap_list, which is its size minus one while the marker is
     * present. It is static, so one value is shared by every instance; initData resets it to 0.
     */
    public static int selectimages;
    /**
     * Image paths in grid order plus the addpic marker. The adapter holds this same list, so each
     * change here is followed by notifyDataSetChanged.
     */
    private ArrayList<String> bitmap_list;
    private static final int REQUEST_CODE_CAMERA = 0;
    private static final int REQUEST_CODE_GALLERY = 1;
    /**
     * File the camera app is told to write to; onActivityResult reads it back, so it must be set
     * before the capture intent starts.
     */
    private File cameraFile;
    private UploadFile uploadfile;
    /**
     * Rebuilt from bitmap_list on each publish tap.
     */
    private ArrayList<File> files;
    /**
     * Server path of the uploaded images, sent as the img field; it stays empty when the post has
     * no images.
     */
    private String path = "";
    private Intent bigIntent;
    /**
     * Circle id taken from the "data" extra; only ring_invitation_send sends it.
     */
    private String rid = "";
    private String voice = "";
    private String frequency = "";
    /**
     * "1" when radioButton1 is checked and "0" for radioButton2; it keeps its last value if
     * neither is checked.
     */
    private String anonymity = "0";
    private String name = "";
    private String content = "";
    private String publishType = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, since window features cannot be requested after content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_publishtiezi);

        setTitle(R.string.publishtie, true, TITLE_TYPE_IMG,
                R.drawable.left_back, true, TITLE_TYPE_TEXT, R.string.publish);

        // Order matters: initViews finds the views that initListener and initData use, and
        // initData needs mGridView and the pager in place.
        initViews();
        initListener();
        initData();
        rightDo();
        registerBack();
    }

    @Override
    protected void rightDoWhat() {
        super.rightDoWhat();
        // Clearing first keeps files from an earlier tap from being uploaded twice.
        files.clear();
        if (application.getUserinfobean().isLogin()) {
            for (int i = 0; i < bitmap_list.size(); i++) {
                if (!bitmap_list.get(i).equals(addpic)) {
                    File file = new File(bitmap_list.get(i));
                    files.add(file);
                }
            }
            if (files.size() > 0) {
                showWaitDialog();
                uploadfile.uploadFile(UploadFile.TYPE_TWO,
                        uploadfile.getPicEntity(files, "1"));

            } else {
                if (setData()) {
                    showWaitDialog();
                    // Type "1" posts to the circle rid; any other type posts to the square.
                    if ("1".equals(publishType)) {
                        ring_invitation_send();
                    } else {
                        ring_square_send();
                    }
                }
            }
        } else {
            ToastUtil.makeShortText(this, "请先登录！");
        }
    }

    /**
     * Copies the four text fields into the fields the send methods read and validates them. It
     * shows a toast for the first failed check and returns false: content is required, and each
     * link is optional but must pass isUrl when not empty.
     */
    private boolean setData() {
        boolean valid = false;

        // Concatenating with "" turns the Editable into a String.
        name = "" + et_name.getText();
        content = "" + et_jianjie.getText();
        voice = "" + et_yplink.getText();
        frequency = "" + et_splink.getText();

        if (StringUtil.isEmpty(content)) {
            ToastUtil.makeShortText(this, "请输入贴子内容");
        } else if (!StringUtil.isEmpty(voice) && !StringUtil.isUrl(voice)) {
            ToastUtil.makeShortText(this, "输入音频链接格式不对");
        } else if (!StringUtil.isEmpty(frequency) && !StringUtil.isUrl(frequency)) {
            ToastUtil.makeShortText(this, "输入视频链接格式不对");
        } else {
            valid = true;
            // Anonymity is read only after validation passes, so a failed check leaves the earlier
            // value.
            switch (rg_one.getCheckedRadioButtonId()) {
                case R.id.radioButton1:
                    anonymity = "1";
                    break;
                case R.id.radioButton2:
                    anonymity = "0";
                    break;
            }
        }

        return valid;
    }

    private void initData() {
        bigIntent = getIntent();
        selectimages = 0;
        // Without a "type" extra, publishType stays "", so the square endpoint is used and rid
        // stays "".
        if (bigIntent.hasExtra("type")) {
            publishType = bigIntent.getStringExtra("type");
            if ("1".equals(publishType)) {
                rid = bigIntent.getStringExtra("data");
            } else {
                rid = "";
            }
        }
        uploadfile = new UploadFile();
        uploadfile.setListener(this);
        // Marker entry for the add tile; the code compares entries with it through equals to tell
        // the tile from real image paths.
        addpic = "0x11@type_add";
        bitmap_list = new ArrayList<String>();
        files = new ArrayList<File>();
        // The grid starts with only the add tile.
        bitmap_list.add(addpic);
        adapter = new PublishPicTwoAdpter(this, bitmap_list);
        mGridView.setAdapter(adapter);
        // Loads 36 expression names; getGridChildView splits them across three pages, so this must
        // come before those calls.
        reslist = SmileUtils.getExpressionRes(36);
        List<View> views = new ArrayList<View>();
        View gv1 = getGridChildView(1);
        View gv2 = getGridChildView(2);
        View gv3 = getGridChildView(3);
        views.add(gv1);
        views.add(gv2);
        views.add(gv3);
        expressionViewpager.setAdapter(new ExpressionPagerAdapter(views));
    }

    private List<String> reslist;

    private void initViews() {
        iv_biaoqing = (ImageView) findViewById(R.id.iv_biaoqing);
        iv_more = (ImageView) findViewById(R.id.iv_more);
        et_jianjie = (EditText) findViewById(R.id.et_jianjie);
        et_name = (EditText) findViewById(R.id.et_name);
        et_yplink = (EditText) findViewById(R.id.et_yplink);
        et_splink = (EditText) findViewById(R.id.et_splink);
        mGridView = (ExpandGridView) findViewById(R.id.mgv_content);
        rg_one = (RadioGroup) findViewById(R.id.rg_one);
        ll_face_container = (LinearLayout) findViewById(R.id.ll_face_container);
        ll_more = (LinearLayout) findViewById(R.id.ll_more);
        expressionViewpager = (ViewPager) findViewById(R.id.vPager);

        String title = "选择图片";
        String[] pics = new String[]{"拍照", "相册"};

        // Chooser options: position 0 opens the camera and position 1 opens the album picker. Both
        // results come back to onActivityResult under their request codes.
        myDialog = DialogUtils.getDialogFour(this, new DialogUtils.DoWhat() {
            @Override
            public void selectWhich(int position) {
                if (position == 0) {
                    selectPicFromCamera();
                    myDialog.dismiss();
                } else if (position == 1) {
                    Intent intent = new Intent(PublishTieziActivity.this,
                            PhotoAlbumActivity.class);

                    startActivityForResult(intent, REQUEST_CODE_GALLERY);
                    myDialog.dismiss();
                }
            }

            @Override
            public void doWhat() {

            }
        }, title, pics, R.drawable.ic_launcher);
    }

    private void initListener() {
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // 如果选择器的图片不是加号
                String bitmap = bitmap_list.get(position);
                // Tapping a real image removes it. Example: nine images and no marker, remove one,
                // eight left, which is fewer than 9, so the marker is appended and selectimages
                // becomes 9 - 1 = 8.
                if (!addpic.equals(bitmap)) {
                    bitmap_list.remove(position);
                    if (bitmap_list.size() < PicSize
                            && !bitmap_list.contains(addpic)) {
                        bitmap_list.add(bitmap_list.size(),
                                addpic);
                    }
                    if (bitmap_list.contains(addpic)) {
                        selectimages = bitmap_list.size() - 1;
                    } else {
                        selectimages = bitmap_list.size();
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    // Tapping the add tile opens the camera or album chooser.
                    myDialog.show();
                }
            }
        });
        et_jianjie.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping the content field hides the emoji panel if it is showing.
                if (ll_face_container.getVisibility() == View.VISIBLE) {
                    ll_face_container.setVisibility(View.GONE);
                }
            }
        });
        iv_biaoqing.setOnClickListener(this);
        iv_more.setOnClickListener(this);
    }

    private ImageView iv_biaoqing, iv_more;
    private RadioGroup rg_one;

    public void selectPicFromCamera() {
        // The capture file lives in the app directory on external storage, so without an SD card
        // the camera is not started.
        if (!Utils.hasSDCard()) {
            ToastUtil.makeLongText(this, "sd卡不存在");
            return;
        }
        // The timestamp name gives each capture its own file.
        cameraFile = new File(Utils.getAppDir(this), System.currentTimeMillis() + ".jpg");
        // Creates the app directory if needed so the camera app can write the file.
        cameraFile.getParentFile().mkdirs();
        Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE").putExtra(MediaStore.EXTRA_OUTPUT,
                Uri.fromFile(cameraFile));

        startActivityForResult(getImageByCamera, REQUEST_CODE_CAMERA);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored and the list stays as it was.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_CAMERA:
                    if (cameraFile != null && cameraFile.exists()) {
                        String path = cameraFile.getAbsolutePath();
                        try {
                            // If resizing throws, the original capture path is kept.
                            path = ImageOperate.revitionImageSize(path, this);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // Index size() - 1 inserts just before the trailing marker: [a, marker]
                        // becomes [a, b, marker].
                        bitmap_list.add(bitmap_list.size() - 1, path);
                        // Example: eight images plus the marker, and the camera adds a ninth, so
                        // the size is 10 = PicSize + 1 and the marker is removed.
                        if (bitmap_list.size() == PicSize + 1) {
                            bitmap_list.remove(addpic);
                        }
                        if (bitmap_list.contains(addpic)) {
                            selectimages = bitmap_list.size() - 1;
                        } else {
                            selectimages = bitmap_list.size();
                        }
                        adapter.notifyDataSetChanged();
                    }
                    break;
                case REQUEST_CODE_GALLERY:
                    // The album picker returns the selected paths under the "data" extra.
                    if (data != null && data.hasExtra("data")) {
                        ArrayList<String> paths = data.getStringArrayListExtra("data");
                        ArrayList<String> spaths = new ArrayList<String>();
                        for (int j = 0; j < paths.size(); j++) {
                            try {
                                // An image whose resize throws is skipped rather than added.
                                String spath = ImageOperate.revitionImageSize(paths.get(j), this);
                                spaths.add(spath);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        // All new paths go in before the trailing marker, keeping their order.
                        bitmap_list.addAll(bitmap_list.size() - 1, spaths);
                        // The marker is dropped only when the total lands exactly on PicSize
                        // images.
                        if (bitmap_list.size() == PicSize + 1) {
                            bitmap_list.remove(addpic);
                        }
                        if (bitmap_list.contains(addpic)) {
                            selectimages = bitmap_list.size() - 1;
                        } else {
                            selectimages = bitmap_list.size();
                        }
                        adapter.notifyDataSetChanged();
                    }
                default:
                    break;
            }
        }
    }

    @Override
    public void onResultListener(String result, boolean isUploadSuccess, String type) {
        // Only a successful TYPE_TWO upload continues. If the server returns no path or the upload
        // fails, nothing is posted, but the wait dialog is still closed.
        if (isUploadSuccess && UploadFile.TYPE_TWO.equals(type)) {
            try {
                // The upload reply is parsed into a Bundle; only its "path" value is used.
                Bundle bundle = ParserUtil.parserUploadPic(result);
                path = bundle.getString("path");
                bundle.getString("url");

                if (!StringUtil.isEmpty(path)) {
                    if (setData()) {
                        if ("1".equals(publishType)) {
                            ring_invitation_send();
                        } else {
                            ring_square_send();
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // On success this runs right after the post request is queued, so the dialog closes before
        // the post's reply arrives.
        dismissWaitDialog();
    }

    @Override
    public void backSuccessHttp(String data, int method) {
        super.backSuccessHttp(data, method);
        switch (method) {
            // Both send methods report under this id, so either successful post returns RESULT_OK
            // to the caller and closes the screen.
            case HttpStaticApi.HTTP_RING_INVITATION_SEND:
                setResult(RESULT_OK);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // The more and emoji icons each toggle their own panel between shown and hidden.
        switch (v.getId()) {
            case R.id.iv_more:
                if (ll_more.getVisibility() == View.VISIBLE) {
                    ll_more.setVisibility(View.GONE);
                } else {
                    ll_more.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.iv_biaoqing:
                if (ll_face_container.getVisibility() == View.VISIBLE) {
                    ll_face_container.setVisibility(View.GONE);
                } else {
                    ll_face_container.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    /**
     * Sends the post to the circle named by rid. Text, links and anonymity come from the last
     * setData call, and img comes from path, so it must run after setData and after any upload has
     * set path.
     */
    public void ring_invitation_send() {
        // A new map is made on each call, so fields from an earlier request do not carry over.
        map = new HashMap<>();
        map.put("rid", rid);
        map.put("uid", application.getUserinfobean().getUser_id());
        map.put("token", application.getUserinfobean().getToken());
        map.put("name", name);
        map.put("content", content);
        map.put("uname", application.getUserinfobean().getUserName());
        map.put("img", path);
        map.put("voice", voice);
        map.put("frequency", frequency);
        map.put("anonymity", anonymity);
        AnsynHttpRequest.requestGetOrPost(
                AnsynHttpRequest.POST,
                this, "https://www.app.example/index.php?r=default/ring/ring_invitation_send", map, this,
                MyApplication.getRequestQueue(this),
                HttpStaticApi.HTTP_RING_INVITATION_SEND);
    }

    /**
     * Sends the same fields as ring_invitation_send, apart from rid, to the square endpoint.
     */
    public void ring_square_send() {
        map = new HashMap<>();
        map.put("uid", application.getUserinfobean().getUser_id());
        map.put("token", application.getUserinfobean().getToken());
        map.put("name", name);
        map.put("content", content);
        map.put("uname", application.getUserinfobean().getUserName());
        map.put("img", path);
        map.put("voice", voice);
        map.put("frequency", frequency);
        map.put("anonymity", anonymity);
        AnsynHttpRequest.requestGetOrPost(
                AnsynHttpRequest.POST,
                this, "https://www.app.example/index.php?r=default/ring/ring_square_send", map, this,
                MyApplication.getRequestQueue(this),
                HttpStaticApi.HTTP_RING_INVITATION_SEND);
    }

    private EditText et_name;
    private ExpandGridView mGridView;
    private EditText et_jianjie;
    private EditText et_splink;
    private LinearLayout ll_face_container, ll_more;
    private ViewPager expressionViewpager;
    private EditText et_yplink;

    /**
     * 获取表情的gridview的子view
     */
    private View getGridChildView(int i) {
        // Builds one emoji page. Page 1 holds names 0–19, page 2 holds 20–34 and page 3 holds 35
        // to the end (one name when 36 are loaded). Each page ends with a delete key.
        View view = View.inflate(this, R.layout.expression_gridview, null);
        ExpandGridView gv = (ExpandGridView) view.findViewById(R.id.gridview);
        List<String> list = new ArrayList<String>();
        if (i == 1) {
            list.addAll(reslist.subList(0, 20));
        } else if (i == 2) {
            list.addAll(reslist.subList(20, 35));
        } else if (i == 3) {
            list.addAll(reslist.subList(35, reslist.size()));
        }
        list.add("delete_expression");
        final ExpressionAdapter expressionAdapter = new ExpressionAdapter(this, 1, list);
        gv.setAdapter(expressionAdapter);
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String filename = expressionAdapter.getItem(position);
                try {
                    // A name is looked up by reflection as a public static field of SmileUtils,
                    // and its String value becomes smiley text appended at the end of the content.
                    if (filename != "delete_expression") { // 不是删除键，显示表情
                        // 这里用的反射，所以混淆的时候不要混淆SmileUtils这个类
                        Class clz = Class.forName("com.obbero.utils.SmileUtils");
                        Field field = clz.getField(filename);
                        et_jianjie.append(SmileUtils.getSmiledText(PublishTieziActivity.this,
                                (String) field.get(null)));
                    } else { // 删除文字或者表情
                        // Delete acts only on the text before the cursor and does nothing when the
                        // field is empty or the cursor is at position 0.
                        if (!TextUtils.isEmpty(et_jianjie.getText())) {

                            int selectionStart = et_jianjie.getSelectionStart();// 获取光标的位置
                            if (selectionStart > 0) {
                                String body = et_jianjie.getText().toString();
                                String tempStr = body.substring(0, selectionStart);
                                // If the text from the last "[" to the cursor is a SmileUtils key,
                                // the whole code is removed; otherwise only one character goes.
                                // For example, "ab[k" where "[k" is not a key deletes just "k".
                                int i = tempStr.lastIndexOf("[");// 获取最后一个表情的位置
                                if (i != -1) {
                                    CharSequence cs = tempStr.substring(i, selectionStart);
                                    if (SmileUtils.containsKey(cs.toString()))
                                        et_jianjie.getEditableText().delete(i, selectionStart);
                                    else
                                        et_jianjie.getEditableText().delete(
                                                selectionStart - 1, selectionStart);
                                } else {
                                    // With no "[" before the cursor, one character is deleted.
                                    et_jianjie.getEditableText().delete(
                                            selectionStart - 1, selectionStart);
                                }
                            }
                        }

                    }
                } catch (Exception e) {
                    // Any failure, such as a name with no matching field, is only logged and the
                    // text is left unchanged.
                    e.printStackTrace();
                }

            }
        });

        return view;
    }

}

/*
 * Lets the user take a photo or pick one from the gallery, shrinks it with ImageOperate, uploads
 * it through UploadFile and shows the image the server returns. The upload result arrives in
 * onResultListener, which stores the server path in the path field. The save action then returns
 * that path to the caller as the "data" extra with RESULT_OK. The same screen serves two uploads:
 * when the starting intent carries a "data" extra, the title and hint change.
 */
package com.obbero.xsbyb.login;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbero.http.ParserUtil;
import com.obbero.utils.ImageOperate;
import com.obbero.utils.StringUtil;
import com.obbero.utils.ToastUtil;
import com.obbero.utils.UploadFile;
import com.obbero.utils.Utils;
import com.obbero.xsbyb.BaseActivity;
import com.obbero.xsbyb.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;

public class UploadZigezhengActivity extends BaseActivity implements View.OnClickListener,UploadFile.OnUploadFileForResultListener {
    private ImageView iv_pic;
    private Button bt_paizhao;
    private Button bt_xiangce;
    private Button bt_cancle;
	private Intent intent;
	private File cameraFile;
	/**
	 * Server-side path of the last successful upload; it stays null until a response with state 1
	 * arrives, so saving is refused before that.
	 */
	private String path;
	private UploadFile uploadfile;
	private TextView tvTitle,tv_hint;
	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_upload);
		setTitle(R.string.uploadzigezheng,true,
				TITLE_TYPE_IMG,R.drawable.left_back,
				true,
				TITLE_TYPE_TEXT,R.string.save);
        initViews();
        initData();
        initListener();
        registerBack();
		rightDo();
	}
	private void initListener() {
		bt_paizhao.setOnClickListener(this);
		bt_xiangce.setOnClickListener(this);
		bt_cancle.setOnClickListener(this);
	}
	private void initData() {
		intent=getIntent();
		// Only the presence of the "data" extra is checked; its value is never read here.
		if(intent.hasExtra("data")){
			tvTitle.setText(R.string.uploadyingxiang);
			tv_hint.setText("请上传影像照片" );
		}else{
			tvTitle.setText(R.string.uploadzigezheng);
			tv_hint.setText(R.string.sureture);
		}
		uploadfile=new UploadFile();
		uploadfile.setListener(this);
	}
	@Override
	protected void rightDoWhat() {
		super.rightDoWhat();
		if(!StringUtil.isEmpty(path)){
			Intent data=new Intent();
			data.putExtra("data",path);
			setResult(RESULT_OK,data);
			finish();
		}else{
			ToastUtil.makeShortText(this, "请选择图片再保存");
		}
	}
	private void initViews() {
		tvTitle=(TextView)findViewById(R.id.tv_title);
		tv_hint=(TextView)findViewById(R.id.tv_hint);
		iv_pic=(ImageView) findViewById(R.id.iv_pic);
		bt_paizhao=(Button)findViewById(R.id.bt_paizhao);
		bt_xiangce=(Button)findViewById(R.id.bt_xiangce);
		bt_cancle=(Button)findViewById(R.id.bt_cancle);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.bt_paizhao:
				selectPicFromCamera();
				break;
			case R.id.bt_xiangce:
				selectPicFromLocal();
				break;
			case R.id.bt_cancle:
				finish();
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				// Request code 18 comes from selectPicFromCamera; the camera writes into
				// cameraFile, so that file holds the picture, not the returned intent.
				case 18:// 拍照得相片，并得到路径
					// This local path shadows the field; the field is set only from the upload
					// response.
					String path="";
					if (cameraFile != null && cameraFile.exists()){
						path=cameraFile.getAbsolutePath();
					}
					if(!StringUtil.isEmpty(path)) {
						try {
							path = ImageOperate.revitionImageSize(path, this);
							File file = new File(path);
							// The wait dialog is shown after the upload starts and is dismissed in
							// onResultListener.
							uploadfile.uploadFile("1", uploadfile.getPicEntity(file, "2"));
							showWaitDialog();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}else{
						dismissDialog();
						ToastUtil.makeShortText(this, "文件错误");
					}
					break;
				// Request code 19 comes from selectPicFromLocal; the picture is found by resolving
				// the returned Uri in getPicByUri.
				case 19:// 相册选择相片，并得到路径
					if (data != null) {
						Uri selectedImage = data.getData();
						if (selectedImage != null) {
							String picturePath = getPicByUri(selectedImage);
							try {
								picturePath = ImageOperate.revitionImageSize(picturePath, this);
								File file = new File(picturePath);
								uploadfile.uploadFile("1",uploadfile.getPicEntity(file,"2"));
								showWaitDialog();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
					break;
				default:
					break;
			}
		}
	}

	public void selectPicFromCamera() {
		if (!Utils.hasSDCard()) {
			ToastUtil.makeLongText(this, "sd卡不存在");
			return;
		}
		// A timestamped name in the app directory gives each capture a new file; mkdirs makes sure
		// the directory exists before the camera writes to it.
		cameraFile = new File(Utils.getAppDir(this),System.currentTimeMillis() + ".jpg");
		cameraFile.getParentFile().mkdirs();
		// "output" is the key MediaStore reads as the target Uri, which is why onActivityResult
		// reads cameraFile instead of the returned data.
		startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra("output", Uri.fromFile(cameraFile)), 18);
	}

	public void selectPicFromLocal() {
		Intent intent;
		if (Build.VERSION.SDK_INT < 19) {
			intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");

		} else {
			intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		}
		startActivityForResult(intent, 19);
	}
	private String getPicByUri(Uri selectedImage) {
		// Resolves the Uri through the content resolver and reads the DATA column as a file path.
		Cursor cursor = getContentResolver().query(selectedImage,  null, null, null, null);
		String path="";
		if(cursor!=null){
			boolean found = cursor.moveToFirst();
			int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
			// No row or no DATA column gives null, which leads to a toast and an empty string as
			// the result.
			path = found && columnIndex >= 0 ? cursor.getString(columnIndex) : null;
			cursor.close();
			if(path==null||path.equals("null")){
				ToastUtil.makeShortText(this, "没有找到照片");
				return "";
			}
		}else{
			// With no cursor, the Uri path is used directly as a file path; a missing file only
			// produces a toast, and the path is still returned.
			File file = new File(selectedImage.getPath());
			if(!file.exists()){
				ToastUtil.makeShortText(this, "没有找到照片");
			}
			path = file.getAbsolutePath();
		}
		return path;
	}

	@Override
	public void onResultListener(String result, boolean isUploadSuccess, String type) {
		dismissDialog();
		if(isUploadSuccess){
			try {
				Bundle bundle= ParserUtil.parserUploadPic(result);
				// State 1 means success; "path" is kept to return to the caller, and "url" is used
				// only to display the image.
				if(bundle.getInt("state")==1){
					this.path =bundle.getString("path");
					url =bundle.getString("url");
					ImageLoader.getInstance().displayImage(url,iv_pic);
					ToastUtil.makeShortText(this,"上传成功");
				}else{
					ToastUtil.makeShortText(this,bundle.getString("message"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Detaches this activity from uploadfile, pairing with setListener in initData.
		uploadfile.removeListener();
	}
}

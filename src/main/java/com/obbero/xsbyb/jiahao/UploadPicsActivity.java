/*
 * Lets the user collect picture paths from the camera or a photo album screen, then resizes them
 * and uploads them in one request, and returns the server's path to the caller. bitmap_list feeds
 * the grid adapter and ends with the add marker entry, so new paths are inserted just before its
 * last index. Grid taps either remove a picture or open the source dialog, and picked pictures
 * come back through onActivityResult. leftDoWhat and rightDoWhat build the file list and call
 * UploadFile, whose callback onResultListener parses the reply, sets the result and closes the
 * screen.
 */
package com.obbero.xsbyb.jiahao;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;

import com.obbero.http.ParserUtil;
import com.obbero.picture.PhotoAlbumActivity;
import com.obbero.utils.DialogUtils;
import com.obbero.utils.ImageOperate;
import com.obbero.utils.ToastUtil;
import com.obbero.utils.UploadFile;
import com.obbero.utils.Utils;
import com.obbero.xsbyb.BaseActivity;
import com.obbero.xsbyb.R;
import com.obbero.xsbyb.adapter.PublishPicTwoAdpter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;

/**
 * 图片上传界面
 */
public class UploadPicsActivity extends BaseActivity implements
		UploadFile.OnUploadFileForResultListener {
	private GridView gridView;
	/**
	 * Paths shown in the grid, in display order; the last entry is the add marker, which the click
	 * listener treats as the add tile.
	 */
	private ArrayList<String> bitmap_list;
	private PublishPicTwoAdpter adapter;
	private Intent bigIntent;
	/**
	 * 拍照
	 */
	private static final int REQUEST_CODE_CAMERA = 0;

	/**
	 * 相册
	 */
	private static final int REQUEST_CODE_GALLERY = 1;


	/**
	 * Picture category read from the launching intent's "type" extra, 3 if absent, and sent as a
	 * string with the upload.
	 */
	private int type;


	private int PicSize = 9;
	/**
	 * Target file for the camera app's output; onActivityResult reads it back for
	 * REQUEST_CODE_CAMERA.
	 */
	private File cameraFile;
	private ExecutorService fixedThreadPool;
	private Dialog myDialog;
	private HashMap<String, String> addpicmap;
	private ArrayList<File> files;
	private Bitmap bum;
	private UploadFile uploadfile;
	private int deletepos;
	private String path = "";
	/**
	 * Marker entry standing for the add tile; compared with equals, it is skipped when collecting
	 * files and never removed by a tap.
	 */
	private String add= "0x11@type_add";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_uploadpic);
		setTitle(R.string.uploadyingxiang, true, TITLE_TYPE_IMG,
				R.drawable.left_back, true, TITLE_TYPE_TEXT, R.string.kong);
		// initViews must run first because it creates bitmap_list, which initData appends the
		// marker to and hands to the adapter.
		initViews();
		initListener();
		initData();
		rightDo();

		registerBack();

	}

	@Override
	protected void leftDoWhat() {
		// Same collection as rightDoWhat, but with no pictures the screen just closes instead of
		// warning. Each non-marker path goes through ImageOperate.revitionImageSize; a path that
		// throws IOException is dropped and the rest still upload.
		files = new ArrayList<File>();
		for (int i = 0; i < bitmap_list.size(); i++) {
			if (!bitmap_list.get(i).equals(add)) {
				try {
					String path = ImageOperate.revitionImageSize(
							bitmap_list.get(i), this);
					File file = new File(path);
					files.add(file);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// With files, the wait dialog stays up until onResultListener dismisses it.
		if (files.size() > 0) {
			showWaitDialog();
			uploadfile.uploadFile(UploadFile.TYPE_TWO,
					uploadfile.getPicEntity(files, type + ""));
		} else {
			finish();
		}

	}

	@Override
	protected void rightDoWhat() {
		super.rightDoWhat();
		files = new ArrayList<File>();
		for (int i = 0; i < bitmap_list.size(); i++) {
			if (!bitmap_list.get(i).equals(add)) {
				try {
					String path = ImageOperate.revitionImageSize(
							bitmap_list.get(i), this);
					File file = new File(path);
					files.add(file);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		if (files.size() > 0) {
			showWaitDialog();
			uploadfile.uploadFile(UploadFile.TYPE_TWO,
					uploadfile.getPicEntity(files, type + ""));
		} else {
			// Nothing to upload: warn and stay on the screen.
			ToastUtil.makeShortText(this, "请上传图片");
			return;
		}

	}

	private void initData() {
		// Upload results arrive through onResultListener, so the listener is set before any upload
		// can start.
		uploadfile = new UploadFile();
		uploadfile.setListener(this);
		addpicmap = new HashMap<String, String>();
		bitmap_list.add(add);
		type = getIntent().getIntExtra("type", 3);
		adapter = new PublishPicTwoAdpter(this, bitmap_list);
		gridView.setAdapter(adapter);

		fixedThreadPool = Executors.newFixedThreadPool(3);
		

	}

	private void initViews() {
		bitmap_list = new ArrayList<String>();
		gridView = (GridView) findViewById(R.id.gv_content);

		    String[] items={"拍照","相册"};
        // The selectWhich index follows items: 0 starts the camera, 1 opens PhotoAlbumActivity
        // under REQUEST_CODE_GALLERY; both dismiss the dialog.
        myDialog = DialogUtils.getDialogFour(this, new DialogUtils.DoWhat() {
			
			@Override
			public void selectWhich(int index) {
				switch (index) {
				case 0:
					selectPicFromCamera();
					myDialog.dismiss();
					break;

				case 1:
					Intent intent = new Intent(UploadPicsActivity.this,
							PhotoAlbumActivity.class);

					startActivityForResult(intent, REQUEST_CODE_GALLERY);
					myDialog.dismiss();

					break;
				}
				
			}
			
			@Override
			public void doWhat() {
				
			}
		}, "选择图片", items,R.drawable.ic_launcher);

	}

	private void initListener() {
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				String item = bitmap_list.get(position);
				
				// tapping a picture removes it, tapping the add tile opens the picker
				if(!add.equals(item)){
					// Removing by position works because the adapter shows bitmap_list in the same
					// order.
					bitmap_list.remove(position);
					adapter.notifyDataSetChanged();
				}else{
					myDialog.show();
				}

			}
		});

	}

	/**
	 * 从相机获取
	 */
	public void selectPicFromCamera() {

		if (!Utils.hasSDCard()) {
			ToastUtil.makeLongText(UploadPicsActivity.this, "sd卡不存在");
			return;
		}

		// The name comes from the current time in milliseconds, so each capture gets its own file;
		// mkdirs creates the app directory before the camera writes there.
		cameraFile = new File(Utils.getAppDir(UploadPicsActivity.this),
				System.currentTimeMillis() + ".jpg");
		cameraFile.getParentFile().mkdirs();
		startActivityForResult(
				new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(
						MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile)),
				REQUEST_CODE_CAMERA);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored entirely.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_CAMERA:

				// The camera result carries no path, so the photo is taken from cameraFile; if
				// resizing throws, the original path is kept.
				if (cameraFile != null && cameraFile.exists()) {

					String path = cameraFile.getAbsolutePath();
					try {
						path = ImageOperate.revitionImageSize(path, this);
					} catch (IOException e) {
						e.printStackTrace();
					}
					// Inserted before the marker, e.g. [a, marker] becomes [a, new, marker].
					bitmap_list.add(bitmap_list.size() - 1, path);
					adapter.notifyDataSetChanged();

				}

				break;

			// Both known codes go on to the "data" check below; any other code returns here.
			case REQUEST_CODE_GALLERY:
				break;
			default:
				return;
			}
			// The album screen returns a list of paths under "data"; each is resized, those that
			// throw are dropped, and the rest go in before the marker as one block.
			if (data != null && data.hasExtra("data")) {

				ArrayList<String> picPaths = data
						.getStringArrayListExtra("data");

				ArrayList<String> paths = new ArrayList<String>();
				for (int i = 0; i < picPaths.size(); i++) {
					String path;
					try {
						path = ImageOperate.revitionImageSize(
								picPaths.get(i), this);
						paths.add(path);
					} catch (IOException e) {
						e.printStackTrace();
					}

				}
				bitmap_list.addAll(bitmap_list.size() - 1, paths);

				adapter.notifyDataSetChanged();

			}
		}

	}

	@Override
	public void onResultListener(String result, boolean isUploadSuccess, String type) {
		// A successful TYPE_TWO upload returns its path. A failed one closes the wait dialog and
		// keeps the screen, so the user can try again.
		if (isUploadSuccess && UploadFile.TYPE_TWO.equals(type)) {
			try {
				// A JSON parse error skips setResult and finish, so the screen stays open.
				path = ParserUtil.parserUploadPic(result).getString("path");
				Intent data = new Intent();
				data.putExtra("data", path);
				setResult(RESULT_OK, data);
				finish();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Runs on every outcome, including a parse failure.
		dismissWaitDialog();

	}

	@Override
    public void onBackPressed() {
            super.onBackPressed();
            // No data intent is attached here, so the caller gets RESULT_OK without a "data"
            // extra.
            setResult(RESULT_OK);
            finish();
}
}

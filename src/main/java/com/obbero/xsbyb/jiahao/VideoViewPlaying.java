/*
 * Plays a video packaged as a raw resource and, when it finishes, opens HuahuaChaiActivity with
 * the "data" extra this screen was started with, then closes itself.
 */
package com.obbero.xsbyb.jiahao;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.widget.VideoView;

import com.obbero.xsbyb.R;

/**
 * 视频播放
 */
public class VideoViewPlaying extends Activity{
	private VideoView vv_content;
	private Intent bigIntent;
	/**
	 * Passed on unchanged to the next screen; stays null if the launching intent had no "data"
	 * extra.
	 */
	private String data;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_videoplaying);
		bigIntent = getIntent();
		if(bigIntent.hasExtra("data")){
			data = bigIntent.getStringExtra("data");
		}
		vv_content=(VideoView)findViewById(R.id.vv_content);
		// The android.resource URI points the player at the file packaged with the app rather than
		// a network or file path.
		vv_content.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.ttt));
		vv_content.start();
		vv_content.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// 播放完成回调
				Intent intent =new Intent(VideoViewPlaying.this,HuahuaChaiActivity.class);
				intent.putExtra("data",data);
				startActivity(intent);
				finish();
			}
		});

	}

}

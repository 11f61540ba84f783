/*
 * Shows the registration-complete screen; both its back action and its button close every activity
 * registered with AppManager, this one included, and open MainActivity.
 */
package com.obbero.xsbyb.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.obbero.utils.AppManager;
import com.obbero.xsbyb.BaseActivity;
import com.obbero.xsbyb.MainActivity;
import com.obbero.xsbyb.R;

public class RegisterTwoActivity extends BaseActivity {

	private Button button1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_registertwo);
		setTitle(R.string.zhucechenggong, true, TITLE_TYPE_IMG, R.drawable.left_back, true, TITLE_TYPE_TEXT,
				R.string.kong);
		initViews();
		initData();
		registerBack();
		rightDo();
	}

	@Override
	protected void leftDoWhat() {
		AppManager.getAppManager().finishAllActivityAndExit();
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
	}

	private void initData() {
		// Registering here lets finishAllActivityAndExit close this screen along with the login
		// and registration screens, which registered themselves the same way.
		AppManager.getAppManager().addActivity(this);
	}

	private void initViews() {
		button1 = (Button) findViewById(R.id.button1);
		button1.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				AppManager.getAppManager().finishAllActivityAndExit();
				Intent intent = new Intent(RegisterTwoActivity.this, MainActivity.class);
				startActivity(intent);
			}
			
		});
	}
}

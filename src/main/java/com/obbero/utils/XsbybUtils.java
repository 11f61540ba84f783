/*
 * Opens another user's profile screen, choosing the screen from the user type, but only for a
 * logged-in user.
 */
package com.obbero.utils;

import android.content.Context;
import android.content.Intent;

import com.obbero.xsbyb.MyApplication;
import com.obbero.xsbyb.R;
import com.obbero.xsbyb.contact.DoctorInfoActivity;
import com.obbero.xsbyb.contact.SickerInfoActivity;
import com.obbero.xsbyb.login.LoginActivity;

public class XsbybUtils {
	//启动个人信息
	public static void startPersonInfo(Context context,String uid,String userType,int position){
		// When logged out, position 0 sends the user to the login screen and any other position
		// only shows a toast.
		if(!MyApplication.getInstance().getUserinfobean().isLogin()){
			if(position==0){
				Intent i=new Intent(context,LoginActivity.class);
				context.startActivity(i);
			}else{
				ToastUtil.makeShortText(context, R.string.notlogin);
			}
			return;
		}
		// An empty userType or the user's own id opens nothing; userType "1" or "2" goes to
		// SickerInfoActivity and anything else to DoctorInfoActivity, each given uid as "data".
		if (StringUtil.isEmpty(userType)||MyApplication.getInstance().getUserinfobean().getUser_id().equals(uid)) {
			return;
		}
		if ("1".equals(userType)||"2".equals(userType)) {
			Intent i=new Intent(context,SickerInfoActivity.class);
			i.putExtra("data", uid);
			context.startActivity(i);
		}else{
			Intent i=new Intent(context,DoctorInfoActivity.class);
			i.putExtra("data", uid);		
			context.startActivity(i);
		}
	}
}

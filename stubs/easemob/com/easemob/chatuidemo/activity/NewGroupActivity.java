/*
 * Stand-in for the Easemob chat demo's new-group screen, which cannot be had here: a group name and
 * members picked from the contacts; the group is made in the stand-in SDK's EMGroupManager.
 */
package com.easemob.chatuidemo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chat.EMGroupManager;
import com.easemob.chatuidemo.domain.User;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** No extras. Returns RESULT_OK once the group is made. */
public class NewGroupActivity extends Activity {
	private EditText et_groupname;
	private ListView lv_members;
	private final List<User> contacts = new ArrayList<User>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		TextView title = new TextView(this);
		title.setText("创建群组");
		root.addView(title);
		et_groupname = new EditText(this);
		et_groupname.setHint("群组名称");
		root.addView(et_groupname);
		Button save = new Button(this);
		save.setText("创建");
		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
		root.addView(save);

		List<String> names = new ArrayList<String>();
		Map<String, User> map = HXSDKHelper.getInstance().getContactList();
		if (map != null) {
			for (User u : map.values()) {
				contacts.add(u);
				names.add(u.getNick() != null ? u.getNick() : u.getUsername());
			}
		}
		lv_members = new ListView(this);
		lv_members.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		lv_members.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, names));
		root.addView(lv_members, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(root);
	}

	private void save() {
		String name = et_groupname.getText().toString().trim();
		if (name.length() == 0) {
			Toast.makeText(this, "请输入群组名称", Toast.LENGTH_SHORT).show();
			return;
		}
		List<String> members = new ArrayList<String>();
		SparseBooleanArray checked = lv_members.getCheckedItemPositions();
		for (int i = 0; i < contacts.size(); i++) {
			if (checked != null && checked.get(i)) {
				members.add(contacts.get(i).getUsername());
			}
		}
		// Made at once on the UI thread and only in memory; the demo screen creates the group
		// through the SDK on the chat server.
		EMGroupManager.getInstance().createGroup(name, members);
		setResult(RESULT_OK);
		finish();
	}
}

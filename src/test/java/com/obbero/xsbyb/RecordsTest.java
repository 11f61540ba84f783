/*
 * Robolectric tests that drive adding disease-course records end to end against the in-process
 * test server, plus the similar-patient search and the + tab. A category is chosen,
 * AddBingChengActivity lists its fields, and each tapped field starts a picker for a result. The
 * test builds that picker from the captured intent, drives it, then feeds its result back into the
 * record screen. Saves are checked by reading the server store through CourseRoutes.records and
 * parsing each record's JSON result; some tests then view the days through a related doctor's
 * profile. The asked field carries each picker request from pick to answer, so those two calls
 * must pair up.
 */
package com.obbero.xsbyb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lee.wheel.widget.WheelView;
import com.obbero.bean.BingChengBean;
import com.obbero.server.CourseRoutes;
import com.obbero.server.User;
import com.obbero.xsbyb.contact.SickerInfoActivity;
import com.obbero.xsbyb.jiahao.AddBingChengActivity;
import com.obbero.xsbyb.jiahao.DanXuanActivity;
import com.obbero.xsbyb.jiahao.DuoXuanActivity;
import com.obbero.xsbyb.jiahao.SameSickActivity;
import com.obbero.xsbyb.jiahao.SearchSameActivity;
import com.obbero.xsbyb.jiahao.SelectOneNumberActivity;
import com.obbero.xsbyb.jiahao.SelectThreeNumberActivity;
import com.obbero.xsbyb.jiahao.SelectTwoNumberActivity;
import com.obbero.xsbyb.jiahao.SelectXuanxiangkActivity;
import com.obbero.xsbyb.jiahao.ShuRuActivity;
import com.obbero.xsbyb.jiahao.TwoItemActivity;
import com.obbero.xsbyb.jiahao.UploadPicsActivity;
import com.obbero.xsbyb.login.LoginActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;
import java.util.Map;

/** The + part (jiahao): adding disease-course records through their pickers, similar patients, 我的病历. */
public class RecordsTest extends AppTestCase {

	// ---- helpers

	private User user(String phone, String role, String name) {
		// Every test user gets password "pw"; the name is set afterwards because asTheirDoctor
		// waits for it to appear in the profile header.
		User u = server.store().addUser(phone, "pw", role);
		u.username = name;
		return u;
	}

	private MainActivity signIn(User u) throws Exception {
		// Signs in through the real login form with the user's stored phone and password, so the
		// app holds that user's session for later requests.
		LoginActivity login = start(LoginActivity.class);
		((EditText) login.findViewById(R.id.et_username)).setText(u.phone);
		((EditText) login.findViewById(R.id.et_inputpassword)).setText(u.password);
		click(login, R.id.btn_login);
		return next(login, MainActivity.class);
	}

	/**
	 * Reads a TextView's text under any root, whether an activity's decor view or a single list
	 * row.
	 */
	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/**
	 * Adds the header count so i counts data rows only. A fresh view is built with no convertView,
	 * so it shows current data and carries the click listeners the adapter binds, but it is not
	 * the on-screen child.
	 */
	private static View row(ListView lv, int i) {
		return lv.getAdapter().getView(i + lv.getHeaderViewsCount(), null, lv);
	}

	/** Data rows of a list (its header and footer rows left out). */
	private static int count(ListView lv) {
		// A null adapter counts as 0, so waitFor lambdas can poll before the list is filled.
		// Example: 1 header, 3 data rows and 1 footer give 5 - 1 - 1 = 3.
		return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	private static void tap(ListView lv, int i) {
		int p = i + lv.getHeaderViewsCount();
		// Position and id are both the adapter position, since the listeners here read the
		// position.
		lv.performItemClick(lv.getAdapter().getView(p, null, lv), p, p);
		// Runs work posted to the main looper, such as the activity start a tap causes, before the
		// caller asserts on it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The category list, the category tapped, and the record screen it opens once its fields are there. */
	private AddBingChengActivity category(int position, int fields) throws Exception {
		// The categories load from the server, and the record screen is returned only after its
		// field rows are there.
		SelectXuanxiangkActivity select = start(SelectXuanxiangkActivity.class);
		tap((ListView) select.findViewById(R.id.listView1), position);
		return fields(next(select, AddBingChengActivity.class), fields);
	}

	private AddBingChengActivity fields(final AddBingChengActivity add, final int n) throws Exception {
		// Waits for one adapter row more than the field count, so category(0, 6) waits for 7 rows.
		waitFor(() -> list(add).getAdapter().getCount() - 1 == n);
		return add;
	}

	private static ListView list(Activity a) {
		return (ListView) a.findViewById(R.id.lv_content);
	}

	/**
	 * Set by pick and read by answer. receiveResult matches the request by this intent, so answer
	 * must follow its own pick before the next pick replaces it.
	 */
	private ShadowActivity.IntentForResult asked;

	/** Taps field i of the record and opens the picker it asks for. */
	private <T extends Activity> T pick(AddBingChengActivity add, int i, Class<T> cls) {
		tap(list(add), i);
		asked = shadowOf(add).getNextStartedActivityForResult();
		assertEquals(cls.getName(), asked.intent.getComponent().getClassName());
		// The picker is built from the very intent the record screen sent, so it gets that field's
		// extras, and setup takes it through create, start and resume.
		return Robolectric.buildActivity(cls, asked.intent).setup().get();
	}

	/** Hands the finished picker's result back to the record screen. */
	private void answer(AddBingChengActivity add, Activity picker) {
		// The picker must already have finished after setting its result; its result code and data
		// are then delivered to the record screen's result handler.
		assertTrue(picker.isFinishing());
		shadowOf(add).receiveResult(asked.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	private static String value(Activity add, int i) {
		return text(row(list(add), i), R.id.tv_shuxingvalue);
	}

	/** Turns a number wheel on by n places (a tap on the item below the current one). */
	private static void turn(Activity a, int wheel, int n) {
		WheelView w = (WheelView) a.findViewById(wheel);
		for (int k = 0; k < n; k++) {
			// Child 2 is the item below the current one, since the wheel shows the items above, at
			// and below it as children 0 to 2; child 0 turns back.
			w.getChildAt(2).performClick();
		}
	}

	private Map<String, String> waitRecord(final String type) throws Exception {
		// The list is fetched once and then polled, so the check relies on it reflecting saves
		// made later. Exactly one record must exist.
		final List<Map<String, String>> records = CourseRoutes.records(server.store());
		waitFor(() -> records.size() == 1);
		assertEquals(type, records.get(0).get("type"));
		return records.get(0);
	}

	// ---- adding a record

	@Test
	public void historyRecordThroughChoiceTypedAndPhotoPickersIsSavedAndShown() throws Exception {
		User p = user("13700000001", User.PATIENT, "老王");
		signIn(p);
		// Category 0 gives six fields and is saved with type "1".
		AddBingChengActivity add = category(0, 6);
		assertEquals("病史", text(add, R.id.tv_xuanxiang));

		click(add, R.id.tv_time);
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from 0, so 2 is March, and the screen writes the date unpadded
		// as 2026-3-5.
		date.updateDate(2026, 2, 5);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("2026-3-5", text(add, R.id.tv_time));

		// single choice: nothing picked keeps the screen open
		DanXuanActivity one = pick(add, 0, DanXuanActivity.class);
		assertEquals("性别", text(one, R.id.tv_title));
		// Confirming with no row chosen shows a toast and leaves the picker open.
		click(one, R.id.ll_title_right);
		assertEquals("请选择", toast());
		tap(list(one), 1);
		click(one, R.id.ll_title_right);
		answer(add, one);
		assertEquals("女", value(add, 0));

		// typed value with its unit
		ShuRuActivity typed = pick(add, 2, ShuRuActivity.class);
		assertEquals("身高:", text(typed, R.id.tv_shuxing));
		assertEquals("cm", text(typed, R.id.tv_shuxingdanwei));
		assertEquals("170", ((EditText) typed.findViewById(R.id.et_shuxingvalue)).getHint().toString());
		// The hint 170 is not a value, so an empty field is refused with a toast.
		click(typed, R.id.ll_title_right);
		assertEquals("请输入内容", toast());
		((EditText) typed.findViewById(R.id.et_shuxingvalue)).setText("168");
		click(typed, R.id.ll_title_right);
		answer(add, typed);
		assertEquals("168", value(add, 2));

		// multiple choice: 全选 selects all, a second tap clears all, then two picked by hand
		DuoXuanActivity many = pick(add, 4, DuoXuanActivity.class);
		ListView options = list(many);
		// Select-all and confirm gives all 5 options in the "data" list. This result is never
		// answered, so field 4 stays unset and the field is picked again.
		click(many, R.id.tv_allselect);
		click(many, R.id.ll_title_right);
		assertTrue(many.isFinishing());
		assertEquals(5, ((List<?>) shadowOf(many).getResultIntent().getSerializableExtra("data")).size());
		many = pick(add, 4, DuoXuanActivity.class);
		options = list(many);
		click(many, R.id.tv_allselect);
		// A second select-all clears every option, so confirming is refused.
		click(many, R.id.tv_allselect);
		click(many, R.id.ll_title_right);
		assertFalse(many.isFinishing());
		assertEquals("请选择", toast());
		// Rows 0 and 2 are picked. The screen shows them comma-joined, while the saved value also
		// ends with a comma.
		row(options, 0).findViewById(R.id.rl_bg).performClick();
		options.getAdapter().getView(2, null, options).findViewById(R.id.rl_bg).performClick();
		click(many, R.id.ll_title_right);
		answer(add, many);
		assertEquals("肺癌,胃癌", value(add, 4));

		// photos: one from the camera, uploaded when done
		UploadPicsActivity pics = pick(add, 5, UploadPicsActivity.class);
		AdapterView<?> grid = (AdapterView<?>) pics.findViewById(R.id.gv_content);
		// Tapping the first grid cell opens a chooser dialog, and item 0 starts the camera with an
		// output file URI.
		grid.performItemClick(null, 0, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		ShadowActivity.IntentForResult camera = shadowOf(pics).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// A picture is written to the file the camera was asked to fill, and RESULT_OK comes back
		// with an empty intent, so the picker reads the file from its own URI. The grid then holds
		// two cells.
		picture(new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		shadowOf(pics).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
		assertEquals(2, grid.getAdapter().getCount());
		// with the server out of reach the upload fails: the wait dialog closes, the screen stays
		System.setProperty("xsbyb.server", "http://127.0.0.1:1");
		click(pics, R.id.ll_title_right);
		// waitDialog becomes null once the failed upload has ended.
		waitFor(() -> pics.waitDialog == null);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(pics.isFinishing());
		// With the real server restored, the same photo uploads, and the picker returns its URL
		// under /upload/ as "data".
		System.setProperty("xsbyb.server", server.base());
		click(pics, R.id.ll_title_right);
		waitFor(() -> pics.isFinishing());
		String path = shadowOf(pics).getResultIntent().getStringExtra("data");
		assertTrue(path.startsWith(server.base() + "/upload/"));
		answer(add, pics);
		// The row shows the word 图片 rather than the URL. getItemAtPosition counts the header row,
		// so 6 is field 5.
		assertEquals("图片", ((BingChengBean) list(add).getItemAtPosition(6)).value);

		// Saving finishes the screen at once, while the record arrives at the server later.
		click(add, R.id.ll_title_right);
		assertTrue(add.isFinishing());
		Map<String, String> record = waitRecord("1");
		assertEquals(p.uid, record.get("uid"));
		assertEquals("2026-3-5", record.get("time"));
		JSONObject result = new JSONObject(record.get("result"));
		assertEquals("女", result.getString("gender"));
		// Values with a unit are saved as the value, four spaces, then the unit.
		assertEquals("168    cm", result.getString("height"));
		assertEquals("肺癌,胃癌,", result.getString("family_history_multi"));
		assertEquals(path, result.getString("pathology_report"));
		// Only the four fields given values are saved, so fields 1 and 3 are absent.
		assertEquals(4, result.length());

		// the day and its category show in the patient's 诊疗记录 (here as their doctor sees it)
		final SickerInfoActivity info = asTheirDoctor(add, p, 1);
		View day = row(records(info), 0);
		// The profile shows the saved date in 年月日 form and names the category of that day.
		assertEquals("2026年3月5日", text(day, R.id.tv_time));
		assertEquals("病史", text(day, R.id.tv_one));
		day.findViewById(R.id.rl_one).performClick();
		final TwoItemActivity shown = next(info, TwoItemActivity.class);
		// The detail list loads from the server, so the test waits until the row at position 2
		// holds the height.
		waitFor(() -> list(shown).getCount() > 2 && "168    cm".equals(((BingChengBean) list(shown).getItemAtPosition(2)).value));
		assertEquals("女", value(shown, 0));
	}

	@Test
	public void indicatorRecordThroughTheNumberWheels() throws Exception {
		User p = user("13700000002", User.PATIENT, "老李");
		signIn(p);
		// Category 2 has four number fields and is saved with type "3".
		AddBingChengActivity add = category(2, 4);
		assertEquals("常规指标", text(add, R.id.tv_xuanxiang));

		SelectTwoNumberActivity decimal = pick(add, 0, SelectTwoNumberActivity.class);
		assertEquals("36.5", text(decimal, R.id.tv_default));
		// The turns of 3, 6 and 5 land on 36.5, the same figure the picker shows as its default.
		turn(decimal, R.id.wheel1, 3);
		turn(decimal, R.id.wheel2, 6);
		turn(decimal, R.id.wheel3, 5);
		click(decimal, R.id.tv_sure);
		answer(add, decimal);
		assertEquals("36.5", value(add, 0));

		// two wheels for type 6; cancel leaves the field as it was
		SelectThreeNumberActivity two = pick(add, 1, SelectThreeNumberActivity.class);
		assertEquals(View.GONE, two.findViewById(R.id.wheel1).getVisibility());
		// Cancel finishes the picker without a value, so the field keeps its empty text.
		click(two, R.id.tv_cancle);
		answer(add, two);
		assertEquals("", value(add, 1));
		two = pick(add, 1, SelectThreeNumberActivity.class);
		// The wheels start at zero here, so 7 and 5 forward turns give 75.
		turn(two, R.id.wheel2, 7);
		turn(two, R.id.wheel3, 5);
		click(two, R.id.tv_sure);
		answer(add, two);
		assertEquals("75", value(add, 1));

		SelectThreeNumberActivity three = pick(add, 2, SelectThreeNumberActivity.class);
		assertEquals(View.VISIBLE, three.findViewById(R.id.wheel1).getVisibility());
		// Only the first wheel moves, by 2, with the others left at zero, which gives 200.
		turn(three, R.id.wheel1, 2);
		click(three, R.id.tv_sure);
		answer(add, three);
		assertEquals("200", value(add, 2));

		// "N/M" from six wheels; a tap above the current digit turns back, 0 wrapping to 9
		SelectOneNumberActivity pair = pick(add, 3, SelectOneNumberActivity.class);
		// The first three wheels make 120. Turning wheel5 back twice from 0 goes to 9 and then 8,
		// which gives 80 after the slash.
		turn(pair, R.id.wheel1, 1);
		turn(pair, R.id.wheel2, 2);
		((WheelView) pair.findViewById(R.id.wheel5)).getChildAt(0).performClick();
		((WheelView) pair.findViewById(R.id.wheel5)).getChildAt(0).performClick();
		click(pair, R.id.tv_sure);
		answer(add, pair);
		assertEquals("120/80", value(add, 3));

		click(add, R.id.ll_title_right);
		// Each field is saved with its own unit after four spaces.
		JSONObject result = new JSONObject(waitRecord("3").get("result"));
		assertEquals("36.5    ℃", result.getString("temperature"));
		assertEquals("75    次/分", result.getString("heart_rate"));
		assertEquals("200    ×10^9/L", result.getString("platelet"));
		assertEquals("120/80    mmHg", result.getString("blood_pressure"));
	}

	@Test
	public void treatmentRecordsGoThroughTheirSubItems() throws Exception {
		// A family member adds records through the same screens as a patient.
		User p = user("13700000003", User.FAMILY, "小赵");
		signIn(p);
		final SelectXuanxiangkActivity select = start(SelectXuanxiangkActivity.class);
		final ListView subs = (ListView) select.findViewById(R.id.listView2);
		tap((ListView) select.findViewById(R.id.listView1), 1);
		// Category 1 shows its four sub-items in a second list once they have loaded.
		waitFor(() -> subs.getCount() == 4);
		assertEquals(View.VISIBLE, subs.getVisibility());
		assertEquals(View.VISIBLE, select.findViewById(R.id.tv_juti).getVisibility());
		assertEquals("化疗", text(row(subs, 1), R.id.tv_content));

		tap(subs, 1);
		// The chemotherapy sub-item has two fields, and only the cycle count is set.
		AddBingChengActivity add = fields(next(select, AddBingChengActivity.class), 2);
		assertEquals("化疗", text(add, R.id.tv_xuanxiang));
		SelectThreeNumberActivity cycles = pick(add, 1, SelectThreeNumberActivity.class);
		turn(cycles, R.id.wheel3, 4);
		click(cycles, R.id.tv_sure);
		answer(add, cycles);
		click(add, R.id.ll_title_right);
		Map<String, String> record = waitRecord("2");
		// The saved result holds only the one field that was set, under type "2".
		assertEquals("{\"chemo_cycle\":\"4    个\"}", record.get("result"));

		// 肿瘤分子分型 sends its answers as one "name value," string
		tap(subs, 3);
		add = fields(next(select, AddBingChengActivity.class), 2);
		for (int i = 0; i < 2; i++) {
			DanXuanActivity one = pick(add, i, DanXuanActivity.class);
			tap(list(one), i);
			// The left title button also returns the choice, since answer requires the picker to
			// have finished with a result.
			click(one, R.id.ll_title_left);
			answer(add, one);
		}
		click(add, R.id.ll_title_right);
		final List<Map<String, String>> records = CourseRoutes.records(server.store());
		waitFor(() -> records.size() == 2);
		// Index 1 is this second save. Each answer is written as name, space, value and a comma.
		assertEquals("{\"tumor_molecular_classification\":\"EGFR 阳性,ALK 阴性,\"}", records.get(1).get("result"));

		// a directly opened category hides the sub-items again
		tap((ListView) select.findViewById(R.id.listView1), 4);
		assertEquals(View.INVISIBLE, subs.getVisibility());
		// Position 4 is a category with no sub-items, so it opens the record screen at once,
		// carrying cid "5".
		assertEquals("5", next(select, AddBingChengActivity.class).getIntent().getStringExtra("cid"));
	}

	@Test
	public void leavingWithUnsavedValuesAsksFirstAndEmptySaveSendsNothing() throws Exception {
		signIn(user("13700000004", User.PATIENT, "老周"));
		AddBingChengActivity add = category(2, 4);
		// With nothing entered, both save and back close the screen without asking.
		click(add, R.id.ll_title_right);
		assertTrue(add.isFinishing());

		add = category(2, 4);
		click(add, R.id.ll_title_left);
		assertTrue(add.isFinishing());

		add = category(2, 4);
		SelectThreeNumberActivity three = pick(add, 2, SelectThreeNumberActivity.class);
		// Confirming untouched wheels still sets a value, so the form counts as changed.
		click(three, R.id.tv_sure);
		answer(add, three);
		click(add, R.id.ll_title_left);
		assertFalse(add.isFinishing());
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(ask.isShowing());
		assertEquals("你还没有保存，确定要退出么？", shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(add.isFinishing());
		// The wait and idle give any stray background save time to land before the test checks
		// that confirming exit saved nothing.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(CourseRoutes.records(server.store()).isEmpty());
	}

	// ---- similar patients

	@Test
	public void similarPatientsAreListedWithTheShareOfValuesTheyHave() throws Exception {
		User me = user("13700000011", User.PATIENT, "老孙");
		User near = user("13700000012", User.FAMILY, "相近");
		User far = user("13700000013", User.PATIENT, "略同");
		User other = user("13700000014", User.PATIENT, "不同");
		User doctor = user("13700000015", User.DOCTOR, "医生");
		// The expected shares fit counting matches over my three non-picture values: 2/3 for near
		// and 1/3 for far. other matches only on the picture URL and is not listed, and the
		// doctor's identical record is left out.
		String mine = "{\"gender\":\"男\",\"height\":\"170    cm\",\"weight\":\"60    kg\",\"ct\":\"http://a/1.jpg\"}";
		CourseRoutes.addRecord(server.store(), me.uid, "2026-1-2", "1", mine);
		CourseRoutes.addRecord(server.store(), near.uid, "2026-1-3", "1", "{\"gender\":\"男\",\"height\":\"170    cm\"}");
		CourseRoutes.addRecord(server.store(), far.uid, "2026-1-3", "1", "{\"gender\":\"男\",\"height\":\"180    cm\"}");
		CourseRoutes.addRecord(server.store(), other.uid, "2026-1-3", "1", "{\"gender\":\"女\",\"ct\":\"http://a/1.jpg\"}");
		CourseRoutes.addRecord(server.store(), doctor.uid, "2026-1-3", "1", mine);
		MainActivity main = signIn(me);
		click(main, R.id.tv_tab_find);
		click(main, R.id.rl_three);
		SearchSameActivity search = next(main, SearchSameActivity.class);
		click(search, R.id.iv_search);
		final SameSickActivity same = next(search, SameSickActivity.class);
		final ListView lv = ((PullToRefreshListView) same.findViewById(R.id.prlv_content)).getRefreshableView();
		// Only the two patients who share values are listed.
		waitFor(() -> count(lv) == 2);
		assertEquals("相近", text(row(lv, 0), R.id.tv_name));
		assertEquals("相似度 67%", text(row(lv, 0), R.id.tv_samenum));
		assertEquals("相似度 33%", text(row(lv, 1), R.id.tv_samenum));

		row(lv, 0).findViewById(R.id.rl_bg).performClick();
		// Tapping a row opens that patient's profile with their uid as "data".
		Intent profile = shadowOf(same).getNextStartedActivity();
		assertEquals(SickerInfoActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals(near.uid, profile.getStringExtra("data"));
	}

	@Test
	public void withoutARecordTheDialogLeadsToTheCategories() throws Exception {
		User p = user("13700000021", User.PATIENT, "新人");
		CourseRoutes.addRecord(server.store(), user("13700000022", User.PATIENT, "老人").uid, "2026-1-3", "1",
				"{\"gender\":\"男\"}");
		signIn(p);
		SameSickActivity same = start(SameSickActivity.class);
		// A patient with no record of their own gets a toast and a dialog instead of a list.
		waitFor(() -> "没有查找到相似病友,请完善病历再查找。".equals(toast()));
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(ask.isShowing());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The dialog's positive button leads to the category list.
		next(same, SelectXuanxiangkActivity.class);
	}

	// ---- the + entry

	@Test
	public void plusAddsAnotherRecordWhileSimilarPatientsExist() throws Exception {
		User p = user("13700000031", User.PATIENT, "老钱");
		CourseRoutes.addRecord(server.store(), p.uid, "2026-1-2", "1", "{\"gender\":\"男\"}");
		CourseRoutes.addRecord(server.store(), user("13700000032", User.PATIENT, "相似").uid, "2026-1-3", "1",
				"{\"gender\":\"男\"}");
		MainActivity main = signIn(p);
		// The + tab opens the categories even though this patient has a record and a similar
		// patient exists.
		click(main, R.id.tv_tab_jiahao);
		SelectXuanxiangkActivity select = next(main, SelectXuanxiangkActivity.class);
		tap((ListView) select.findViewById(R.id.listView1), 2);
		AddBingChengActivity add = fields(next(select, AddBingChengActivity.class), 4);
		SelectThreeNumberActivity three = pick(add, 2, SelectThreeNumberActivity.class);
		turn(three, R.id.wheel1, 2);
		click(three, R.id.tv_sure);
		answer(add, three);
		click(add, R.id.ll_title_right);
		final List<Map<String, String>> records = CourseRoutes.records(server.store());
		waitFor(() -> records.size() == 3);
		// Two records were seeded, so the new one is the third, and it belongs to this patient.
		assertEquals(p.uid, records.get(2).get("uid"));

		// The doctor sees two days, with the new category on the top row.
		assertEquals("常规指标", text(row(records(asTheirDoctor(add, p, 2)), 0), R.id.tv_one));
	}

	/** The patient's 诊疗记录 as a related doctor sees it, once it lists the given number of days. */
	private SickerInfoActivity asTheirDoctor(Activity from, User p, final int days) throws Exception {
		// Each test calls this once, so the fixed doctor account is created only once per test.
		User doctor = user("13700000099", User.DOCTOR, "医生");
		// The relation lets this doctor see the patient's records.
		server.store().relates.add(doctor.uid, p.uid);
		// Intents still queued on the earlier screen are dropped, so later checks on it don't find
		// them.
		shadowOf(from).clearNextStartedActivities();
		signIn(doctor);
		// The profile is opened directly with the patient's uid as "data".
		Intent profile = new Intent(from, SickerInfoActivity.class).putExtra("data", p.uid);
		final SickerInfoActivity info = Robolectric.buildActivity(SickerInfoActivity.class, profile).setup().get();
		// The header name loads from the server, so the test waits for it before switching tabs.
		waitFor(() -> p.username.equals(text(info, R.id.tv_name)));
		click(info, R.id.rl_zenliaojilu);
		// The records tab fills asynchronously, and records returns null until it is shown.
		waitFor(() -> records(info) != null && count(records(info)) == days);
		return info;
	}

	/** The list of the profile's shown tab (诊疗记录 once chosen). */
	private static ListView records(SickerInfoActivity info) {
		// Each tab's view sits in this container, and only the shown tab is visible.
		ViewGroup tabs = (ViewGroup) info.findViewById(R.id.small_contentttttt);
		for (int i = 0; i < tabs.getChildCount(); i++) {
			View tab = tabs.getChildAt(i);
			if (tab.getVisibility() == View.VISIBLE && tab.findViewById(R.id.prlv_content) != null) {
				return ((PullToRefreshListView) tab.findViewById(R.id.prlv_content)).getRefreshableView();
			}
		}
		// No visible tab holds a list yet.
		return null;
	}
}

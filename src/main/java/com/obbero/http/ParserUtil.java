/*
 * Turns JSON response strings from the server into Android Bundles for the rest of the app. Every
 * public parser builds a JSONObject and then calls isResultSuccess, which copies STATE and MESSAGE
 * into the new Bundle and reports whether STATE equals 1. Payload fields are copied only on
 * success, so a failed or state-less response yields a Bundle holding at most STATE and MESSAGE.
 * Payload values go in as strings, as serializable ArrayLists of HashMaps, or as lists of
 * FriendBean and NotifyBean, usually under the same key constant the JSON used. Malformed JSON,
 * and get calls that meet a missing or wrongly typed value, throw JSONException to the caller. The
 * class keeps no state beyond its constants; getNearyFriends also reads the signed-in user's id
 * from MyApplication.
 */
package com.obbero.http;

import android.os.Bundle;

import com.obbero.bean.FriendBean;
import com.obbero.bean.NotifyBean;
import com.obbero.utils.StringUtil;
import com.obbero.xsbyb.MyApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 保存返回参数常量键
 */
public class ParserUtil {
	/**
	 * Each constant's value is the literal JSON field name the parsers look up. Extracted values
	 * are usually stored in the Bundle or row map under the same constant, so callers read a field
	 * back with the constant that named it.
	 */
	public static final String UID = "uid";
	public static final String PHONE = "phone";
	public static final String TOKEN = "token";
	public static final String PASSWORD = "password";
	public static final String NEW_PASSWORD = "new_password";
	public static final String PHOTO_ID = "photo_id";
	public static final String PHOTO = "photo";
	public static final String PATH = "path";
	public static final String HOST = "host";
	public static final String USERNAME = "username";
	public static final String AVATAR = "avatar";
	public static final String CODE = "code";
	/**
	 * parserRing_my and parserZxbk_advert read a nested object under this key and store only its
	 * ID, as a plain string, under this same key in the row map.
	 */
	public static final String RESULT = "result";
	public static final String RING = "ring";
	public static final String RING_LIST = "ring_list";
	public static final String MY_RING_LIST = "my_ring_list";
	public static final String NAME = "name";
	public static final String URL = "url";
	public static final String IMG = "img";
	public static final String LIST = "list";

	public static final String RID = "rid";
	public static final String CID = "cid";
	/**
	 * isResultSuccess copies this into the Bundle whenever STATE is present, whether or not the
	 * call succeeded, so failure responses still carry their message text.
	 */
	public static final String MESSAGE = "message";

	/**
	 * AVATER and AVATAR are different keys. The invitation and square parsers read AVATER, while
	 * the user, comment and friend parsers read AVATAR, so swapping them finds nothing.
	 */
	public static final String AVATER = "avater";
	public static final String ID = "id";
	public static final String DESCRIBE = "describe";
	public static final String LOGO = "logo";
	public static final String NOTICE = "notice";
	public static final String CREATE_TIME = "create_time";
	public static final String JOIN = "join";
	public static final String INVITATION = "invitation";
	public static final String RECOMMEND = "recommend";
	public static final String MY_LIST = "my_list";
	public static final String NEW_NUM = "new_num";
	public static final String UNAME = "uname";
	public static final String ANONYMITY = "anonymity";
	public static final String ACCOUNTS = "accounts";
	public static final String HX_ACCOUNT = "hx_account";
	public static final String RING_USER = "ring_user";
	public static final String CONTENT = "content";
	public static final String ANAME = "aname";
	public static final String AT = "at";

	public static final String PRAISE = "praise";
	public static final String COLLECT = "collect";
	public static final String COMMENT = "comment";
	public static final String IDS = "ids";
	public static final String DAT = "dat";
	public static final String WEEK = "week";
	public static final String NUM = "num";

	public static final String MY_SEND = "my_send";
	public static final String TYPE_ID = "type_id";
	public static final String TYPE = "type";

	public static final String COUNT = "count";
	public static final String TITLE = "title";
	public static final String IS_FRIEND = "is_friend";
	public static final String IS_RELATE = "is_relate";
	public static final String IS_TOP = "is_top";
	public static final String USERS = "users";
	public static final String DISTANCE = "distance";
	public static final String IS_JOIN = "is_join";
	/**
	 * isResultSuccess reads this status field. Only the integer 1 marks success, and the value is
	 * copied into every Bundle whose response had it.
	 */
	public static final String STATE = "state";
	public static final String TIME = "time";
	public static final String IS_OPEN = "is_open";
	public static final String HIDE = "hide";
	public static final String CHILD = "child";
	public static final String PID = "pid";
	public static final String FREQUENCY = "frequency";
	public static final String COORD_X = "coord_x";
	public static final String COORD_Y = "coord_y";
	public static final String IS_DIGEST = "is_digest";
	public static final String SHARE = "share";
	public static final String REPORT = "report";
	public static final String IS_HOT = "is_hot";
	public static final String ROLE = "role";
	public static final String IS_COLLECT = "is_collect";
	public static final String IS_PRAISE = "is_praise";
	public static final String FID = "fid";
	public static final String HX_UUID = "hx_uuid";
	public static final String CREATE_TIME_SHOW = "create_time_show";
	public static final String INFORM_LIST = "inform_list";
	public static final String USER_LIST = "user_list";
	public static final String IS_MUTUAL = "is_mutual";
	/**
	 * parserGet_course_disease_info stores its map under this key even though it reads the data
	 * from LIST.
	 */
	public static final String DATA = "data";
	public static final String DEFAULT = "default";
	/**
	 * These are the ten distance bands parserNearby looks up inside the USER_LIST object.
	 * getNearyFriends also copies the band string into each FriendBean's type, so a user found
	 * under "300" gets type "300".
	 */
	public static final String DISTANCE_100 = "100";
	public static final String DISTANCE_200 = "200";
	public static final String DISTANCE_300 = "300";
	public static final String DISTANCE_400 = "400";
	public static final String DISTANCE_500 = "500";
	public static final String DISTANCE_600 = "600";
	public static final String DISTANCE_700 = "700";
	public static final String DISTANCE_800 = "800";
	public static final String DISTANCE_900 = "900";
	public static final String DISTANCE_1000 = "1000";
	public static final String GROUP_LIST = "group_list";
	public static final String NEW_PHONE = "new_phone";
	public static final String ADDRESS = "address";
	public static final String COMMENT_LIST = "comment_list";
	public static final String IS_ATTENTION = "is_attention";
	public static final String VALUE = "value";
	public static final String ATTENTION_LIST = "attention_list";
	public static final String RELATE_LIST = "relate_list";
	public static final String KEY = "key";
	public static final String FRIEND_LIST = "friend_list";
	public static final String IS_REPETITION = "is_repetition";
	public static final String QUALIFICATION = "qualification";
	public static final String HOSPITAL = "hospital";
	public static final String LEVEL = "level";
	public static final String CLASS = "class";
	public static final String NUMBER = "number";
	public static final String VOICE = "voice";
	public static final String MID = "mid";
	public static final String UNIT = "unit";

	/**
	 * 判断返回值在解析的时候，是否操作成功
	 * 
	 * @param bundle
	 * @param jsonobj
	 * @return
	 * @throws JSONException
	 */
	private static boolean isResultSuccess(Bundle bundle,
			JSONObject jsonobj) throws JSONException {
		// A response without STATE writes nothing and returns false, so the calling parser returns
		// an empty Bundle. Callers can tell this case apart only by STATE being absent.
		boolean isSuc = false;
		if (jsonobj.has(STATE)) {
			// optInt yields 0 when the value cannot be read as a number, so such a state counts as
			// failure. Any other value, such as 0 or 2, is also failure, but it is still stored
			// for the caller to inspect.
			int code = jsonobj.optInt(STATE);
			bundle.putInt(STATE, code);
			if (code == 1)
				isSuc = true;
			// MESSAGE is read only inside the STATE branch, and it is copied whatever the outcome.
			if (jsonobj.has(MESSAGE)) {
				bundle.putString(MESSAGE, jsonobj.optString(MESSAGE));
			}
		}
		return isSuc;
	}

	/**
	 * 解析登录返回参数
	 * 
	 * @param result
	 * @return
	 * @throws org.json.JSONException
	 */
	public static Bundle parserDologin(String result) throws JSONException {
		// The constructor throws JSONException for text that is not a JSON object. That happens
		// before any Bundle exists, so the caller gets the exception instead of an empty Bundle.
		JSONObject jsonobj = new JSONObject(result);
		Bundle bundle = new Bundle();
		// Each field is copied only when present, so a missing key leaves no entry and the Bundle
		// returns null for it. optString turns numbers and booleans into their text form, so a
		// numeric UID arrives as a string.
		if (isResultSuccess(bundle, jsonobj)) {
			if (jsonobj.has(UID)) {
				bundle.putString(UID, jsonobj.optString(UID));
			}

			if (jsonobj.has(PHONE)) {
				bundle.putString(PHONE, jsonobj.optString(PHONE));
			}
			if (jsonobj.has(TOKEN)) {
				bundle.putString(TOKEN, jsonobj.optString(TOKEN));
			}
			if (jsonobj.has(USERNAME)) {
				bundle.putString(USERNAME, jsonobj.optString(USERNAME));
			}
			if (jsonobj.has(AVATAR)) {
				bundle.putString(AVATAR, jsonobj.optString(AVATAR));
			}
			if (jsonobj.has(ROLE)) {
				bundle.putString(ROLE, jsonobj.optString(ROLE));
			}
			if (jsonobj.has(HX_ACCOUNT)) {
				bundle.putString(HX_ACCOUNT, jsonobj.optString(HX_ACCOUNT));
			}
			if (jsonobj.has(HOSPITAL)) {
				bundle.putString(HOSPITAL, jsonobj.optString(HOSPITAL));
			}
			if (jsonobj.has(CLASS)) {
				bundle.putString(CLASS, jsonobj.optString(CLASS));
			}
		}
		return bundle;
	}

	/**
	 * 解析注册返回参数
	 * 
	 * @param result
	 * @return
	 * @throws org.json.JSONException
	 */
	public static Bundle parserRegister(String result) throws JSONException {
		JSONObject jsonobj = new JSONObject(result);
		Bundle bundle = new Bundle();
		// Same shape as parserDologin, but only the five identity fields are copied. ROLE,
		// HX_ACCOUNT, HOSPITAL and CLASS are ignored even if the server sends them.
		if (isResultSuccess(bundle, jsonobj)) {
			if (jsonobj.has(UID)) {
				bundle.putString(UID, jsonobj.optString(UID));
			}
			if (jsonobj.has(PHONE)) {
				bundle.putString(PHONE, jsonobj.optString(PHONE));
			}
			if (jsonobj.has(TOKEN)) {
				bundle.putString(TOKEN, jsonobj.optString(TOKEN));
			}
			if (jsonobj.has(USERNAME)) {
				bundle.putString(USERNAME, jsonobj.optString(USERNAME));
			}
			if (jsonobj.has(AVATAR)) {
				bundle.putString(AVATAR, jsonobj.optString(AVATAR));
			}
		}
		return bundle;
	}

	/**
	 * 解析忘记密码返回参数
	 * 
	 * @param result
	 * @return
	 * @throws org.json.JSONException
	 */
	public static Bundle parserForgetPassword(String result)
			throws JSONException {
		JSONObject jsonobj = new JSONObject(result);
		Bundle bundle = new Bundle();
		// Only TOKEN is taken from a successful response; any other payload field is dropped.
		if (isResultSuccess(bundle, jsonobj)) {
			if (jsonobj.has(TOKEN)) {
				bundle.putString(TOKEN, jsonobj.optString(TOKEN));
			}
		}
		return bundle;
	}

	/**
	 * 解析上传图片
	 * 
	 * @param result
	 * @return
	 * @throws org.json.JSONException
	 */
	public static Bundle parserUploadPic(String result) throws JSONException {
		JSONObject jsonobj = new JSONObject(result);
		Bundle bundle = new Bundle();
		// PATH and URL are copied independently, so a response may yield one, both or neither.
		if (isResultSuccess(bundle, jsonobj)) {
			if (jsonobj.has(PATH)) {
				bundle.putString(PATH, jsonobj.optString(PATH));
			}
			if (jsonobj.has(URL)) {
				bundle.putString(URL, jsonobj.optString(URL));
			}
		}

		return bundle;
	}

	/**
	 * Reads a friend array into FriendBean objects stored under FRIEND_LIST, and also copies any
	 * top-level PATH and URL next to it.
	 */
	public static Bundle parserMy_friend_list(String result)
			throws JSONException {
		JSONObject jsonobj = new JSONObject(result);
		Bundle bundle = new Bundle();
		if (isResultSuccess(bundle, jsonobj)) {
			JSONObject object = null;
			if (jsonobj.has(PATH)) {
				bundle.putString(PATH, jsonobj.optString(PATH));
			}
			if (jsonobj.has(URL)) {
				bundle.putString(URL, jsonobj.optString(URL));
			}
			if (jsonobj.has(FRIEND_LIST)) {
				ArrayList<FriendBean> friendlists = new ArrayList<FriendBean>();
				// getString returns the value's text form. When FRIEND_LIST reads as the text
				// null, the loop is skipped and an empty list is still stored, so callers find a
				// list whenever the key was present.
				if(jsonobj.getString(FRIEND_LIST)==null||jsonobj.getString(FRIEND_LIST).equals("null")){
					
				}else{
				// getJSONArray throws JSONException if the value is some other non-array, which
				// aborts the whole parse.
				JSONArray jsa = jsonobj.getJSONArray(FRIEND_LIST);
				for (int i = 0; i < jsa.length(); i++) {
					object = jsa.getJSONObject(i);
					// The bean is added to the list before its setters run. The list holds the
					// same reference, so the fields set afterwards still show. The JSON ID becomes
					// the bean's uid and USERNAME becomes its name.
					FriendBean friendlist = new FriendBean();
					friendlists.add(friendlist);
					if (object.has(ID)) {
						friendlist.setUid(object.optString(ID));
					}
					if (object.has(PHONE)) {
						friendlist.setPhone(object.optString(PHONE));
					}
					if (object.has(USERNAME)) {
						friendlist.setName(object.optString(USERNAME));
					}
					if (object.has(AVATAR)) {
						friendlist.setAvatar(object.optString(AVATAR));
					}
					if (object.has(ROLE)) {
						friendlist.setRole(object.optString(ROLE));
					}
					if (object.has(HX_ACCOUNT)) {
						friendlist.setHx_account(object.optString(HX_ACCOUNT));
					}
				}
				}
				bundle.putSerializable(FRIEND_LIST, friendlists);
			}
		}
		return bundle;
	}

	/**
	 * 解析请求全部圈子
	 * 
	 * @param aResult
	 * @return
	 * @throws org.json.JSONException
	 */
	public static Bundle parserRing_all(String aResult) throws JSONException {
		JSONObject jsonobject = new JSONObject(aResult);
		Bundle bundle = new Bundle();
		JSONArray jsonarr = null;
		if (isResultSuccess(bundle, jsonobject)) {
			// Each RING_LIST element becomes one string map holding only the keys that element
			// had. Element order is kept, and an empty array still stores an empty list under
			// RING_LIST.
			if (jsonobject.has(RING_LIST)) {
				ArrayList<HashMap<String, String>> rowsList = new ArrayList<HashMap<String, String>>();
				jsonarr = jsonobject.getJSONArray(RING_LIST);
				for (int i = 0; i < jsonarr.length(); i++) {
					// getJSONObject throws JSONException if an element is not an object, which
					// ends the parse with no Bundle returned.
					JSONObject subobjec = jsonarr.getJSONObject(i);
					HashMap<String, String> map = new HashMap<String, String>();
					rowsList.add(map);
					if (subobjec.has(ID)) {
						map.put(ID, subobjec.optString(ID));
					}
					if (subobjec.has(NAME)) {
						map.put(NAME, subobjec.optString(NAME));
					}
					if (subobjec.has(DESCRIBE)) {
						map.put(DESCRIBE, subobjec.optString(DESCRIBE));
					}
					if (subobjec.has(LOGO)) {
						map.put(LOGO, subobjec.optString(LOGO));
					}
					if (subobjec.has(UID)) {
						map.put(UID, subobjec.optString(UID));
					}
					if (subobjec.has(NOTICE)) {
						map.put(NOTICE, subobjec.optString(NOTICE));
					}
					if (subobjec.has(CREATE_TIME)) {
						map.put(CREATE_TIME, subobjec.optString(CREATE_TIME));
					}
					if (subobjec.has(JOIN)) {
						map.put(JOIN, subobjec.optString(JOIN));
					}
					if (subobjec.has(INVITATION)) {
						map.put(INVITATION, subobjec.optString(INVITATION));
					}
				}
				bundle.putSerializable(RING_LIST, rowsList);
			}
		}
		return bundle;
	}

	/**
	 * 解析请求我的圈子
	 * 
	 * @param aResult
	 * @return
	 * @throws org.json.JSONException
	 */
	public static Bundle parserRing_my(String aResult) throws JSONException {
		JSONObject jsonobject = new JSONObject(aResult);
		Bundle bundle = new Bundle();
		// jsonarr is reused for each of the three arrays in turn; every section reassigns it
		// before looping.
		JSONArray jsonarr = null;
		if (isResultSuccess(bundle, jsonobject)) {
			// MY_RING_LIST is a single object holding up to three arrays: IMG, RECOMMEND and
			// MY_LIST. Each array that is present becomes its own list in the Bundle under that
			// array's key; an absent array leaves no entry.
			if (jsonobject.has(MY_RING_LIST)) {
				JSONObject object = jsonobject.getJSONObject(MY_RING_LIST);
				if (object.has(IMG)) {
					ArrayList<HashMap<String, String>> rowsList = new ArrayList<HashMap<String, String>>();
					jsonarr = object.getJSONArray(IMG);
					for (int i = 0; i < jsonarr.length(); i++) {
						JSONObject subobjec = jsonarr.getJSONObject(i);
						HashMap<String, String> map = new HashMap<String, String>();
						rowsList.add(map);
						if (subobjec.has(ID)) {
							map.put(ID, subobjec.optString(ID));
						}
						if (subobjec.has(NAME)) {
							map.put(NAME, subobjec.optString(NAME));
						}
						// In this section IMG is a plain string field of each entry, not an array,
						// so it is stored as one string.
						if (subobjec.has(IMG)) {
							map.put(IMG, subobjec.optString(IMG));
						}

						if (subobjec.has(IMG)) {
							map.put(IMG, subobjec.optString(IMG));
						}
						// RESULT holds an object, and only its ID is kept. optJSONObject gives
						// null when RESULT is not an object, the has call then throws, and the
						// catch prints the trace and continues. That entry simply lacks RESULT but
						// keeps its other fields.
						if (subobjec.has(RESULT)) {
							try {
								JSONObject subobjecs = subobjec
										.optJSONObject(RESULT);
								if (subobjecs.has(ID)) {
									String str = subobjecs.optString(ID);
									map.put(RESULT, str);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}

						}

					}
					bundle.putSerializable(IMG, rowsList);
				}
				// Recommended rings carry the same fields as RING_LIST entries, plus IS_JOIN.
				if (object.has(RECOMMEND)) {
					ArrayList<HashMap<String, String>> rowsList = new ArrayList<HashMap<String, String>>();
					jsonarr = object.getJSONArray(RECOMMEND);
					for (int i = 0; i < jsonarr.length(); i++) {
						JSONObject subobjec = jsonarr.getJSONObject(i);
						HashMap<String, String> map = new HashMap<String, String>();
						rowsList.add(map);
						if (subobjec.has(ID)) {
							map.put(ID, subobjec.optString(ID));
						}
						if (subobjec.has(NAME)) {
							map.put(NAME, subobjec.optString(NAME));
						}
						if (subobjec.has(DESCRIBE)) {
							map.put(DESCRIBE, subobjec.optString(DESCRIBE));
						}
						if (subobjec.has(LOGO)) {
							map.put(LOGO, subobjec.optString(LOGO));
						}
						if (subobjec.has(UID)) {
							map.put(UID, subobjec.optString(UID));
						}
						if (subobjec.has(NOTICE)) {
							map.put(NOTICE, subobjec.optString(NOTICE));
						}
						if (subobjec.has(CREATE_TIME)) {
							map.put(CREATE_TIME, subobjec.optString(CREATE_TIME));
						}
						if (subobjec.has(JOIN)) {
							map.put(JOIN, subobjec.optString(JOIN));
						}
						if (subobjec.has(IS_JOIN)) {
							map.put(IS_JOIN, subobjec.optString(IS_JOIN));
						}
						if (subobjec.has(INVITATION)) {
							map.put(INVITATION, subobjec.optString(INVITATION));
						}
					}
					bundle.putSerializable(RECOMMEND, rowsList);
				}
				// MY_LIST entries add NEW_NUM to the common ring fields.
				if (object.has(MY_LIST)) {
					ArrayList<HashMap<String, String>> rowsList = new ArrayList<HashMap<String, String>>();
					jsonarr = object.getJSONArray(MY_LIST);
					for (int i = 0; i < jsonarr.length(); i++) {
						JSONObject subobjec = jsonarr.getJSONObject(i);
						HashMap<String, String> map = new HashMap<String, String>();
						rowsList.add(map);
						if (subobjec.has(ID)) {
							map.put(ID, subobjec.optString(ID));
						}
						if (subobjec.has(NAME)) {
							map.put(NAME, subobjec.optString(NAME));
						}
						if (subobjec.has(DESCRIBE)) {
							map.put(DESCRIBE, subobjec.optString(DESCRIBE));
						}
						if (subobjec.has(LOGO)) {
							map.put(LOGO, subobjec.optString(LOGO));
						}
						if (subobjec.has(UID)) {
							map.put(UID, subobjec.optString(UID));
						}
						if (subobjec.has(NOTICE)) {
							map.put(NOTICE, subobjec.optString(NOTICE));
						}
						if (subobjec.has(CREATE_TIME)) {
							map.put(CREATE_TIME, subobjec.optString(CREATE_TIME));
						}
						if (subobjec.has(JOIN)) {
							map.put(JOIN, subobjec.optString(JOIN));
						}
						if (subobjec.has(INVITATION)) {
							map.put(INVITATION, subobjec.optString(INVITATION));
						}
						if (subobjec.has(NEW_NUM)) {
							map.put(NEW_NUM, subobjec.optString(NEW_NUM));
						}
					}
					bundle.putSerializable(MY_LIST, rowsList);
				}
			}
		}
		return bundle;
	}

	/**
	 * 解析帖子列表
	 * 
	 * @param aResult
	 * @return
	 * @throws org.json.JSONException
	 */
	public static Bundle parserRing_invitation_list(String aResult)
			throws JSONException {
		JSONObject jsonobject = new JSONObject(aResult);
		Bundle bundle = new Bundle();
		if (isResultSuccess(bundle, jsonobject)) {
			// Rows are HashMap<String, Object> because IMG holds a nested ArrayList<String> next
			// to the string fields.
			if (jsonobject.has(INVITATION)) {
				JSONArray jsonarray = jsonobject.getJSONArray(INVITATION);
				ArrayList<HashMap<String, Object>> rowsList = new ArrayList<HashMap<String, Object>>();
				JSONObject subobjec = null;
				for (int i = 0; i < jsonarray.length(); i++) {
					HashMap<String, Object> map = new HashMap<String, Object>();
					subobjec = (JSONObject) jsonarray.opt(i);
					// These fields use optString without a has check. Every row therefore carries
					// every key, and a field absent in the JSON becomes an empty string, whereas
					// the has-guarded parsers leave it out.
					map.put(ID, subobjec.optString(ID));
					map.put(UID, subobjec.optString(UID));
					map.put(UNAME, subobjec.optString(UNAME));
					map.put(RID, subobjec.optString(RID));
					map.put(NAME, subobjec.optString(NAME));
					map.put(CREATE_TIME, subobjec.optString(CREATE_TIME));
					map.put(ANONYMITY, subobjec.optString(ANONYMITY));
					map.put(CONTENT, subobjec.optString(CONTENT));
					map.put(PRAISE, subobjec.optString(PRAISE));
					map.put(COMMENT, subobjec.optString(COMMENT));
					map.put(COUNT, subobjec.optString(COUNT));
					map.put(AVATER, subobjec.optString(AVATER));
					map.put(ROLE, subobjec.optString(ROLE));
					map.put(IS_DIGEST, subobjec.optString(IS_DIGEST));
					map.put(IS_TOP, subobjec.optString(IS_TOP));
					// IMG becomes a list of strings in array order. A row without IMG has no IMG
					// entry at all, so readers get null, not an empty list.
					if (subobjec.has(IMG)) {
						ArrayList<String> list2 = new ArrayList<String>();
						JSONArray array2 = subobjec.getJSONArray(IMG);
						for (int j = 0; j < array2.length(); j++) {
							list2.add(array2.getString(j));
						}
						map.put(IMG, list2);
					}
					rowsList.add(map);
				}
				bundle.putSerializable(INVITATION, rowsList);
			}
		}
		return bundle;
	}

	/**
	 * 解析圈子详情
	 * 
	 * @param aResult
	 * @return
	 * @throws org.json.JSONException
	 */
	public static Bundle parserRing_info(String aResult) throws JSONException {
		JSONObject jsonobject = new JSONObject(aResult);
		Bundle bundle = new Bundle();
		JSONObject object = null;

		if (isResultSuccess(bundle, jsonobject)) {
			// IS_JOIN sits at the top level of the response, beside RING, and is copied straight
			// into the Bundle.
			if (jsonobject.has(IS_JOIN)) {
				bundle.putString(IS_JOIN, jsonobject.optString(IS_JOIN));
			}
			// The RING object is flattened: its fields land at the Bundle's top level next to
			// STATE and MESSAGE, not in a nested map. None of the copied keys clash with STATE,
			// MESSAGE or IS_JOIN.
			if (jsonobject.has(RING)) {
				JSONObject jobject = jsonobject.getJSONObject(RING);
				if (jobject.has(ID)) {
					bundle.putString(ID, jobject.optString(ID));
				}
				if (jobject.has(NAME)) {
					bundle.putString(NAME, jobject.optString(NAME));
				}
				if (jobject.has(DESCRIBE)) {
					bundle.putString(DESCRIBE, jobject.optString(DESCRIBE));
				}
				if (jobject.has(LOGO)) {
					bundle.putString(LOGO, jobject.optString(LOGO));
				}
				if (jobject.has(UID)) {
					bundle.putString(UID, jobject.optString(UID));
				}
				if (jobject.has(NOTICE)) {
					bundle.putString(NOTICE, jobject.optString(NOTICE));
				}
				if (jobject.has(CREATE_TIME)) {
					bundle.putString(CREATE_TIME, jobject.optString(CREATE_TIME));
				}
				if (jobject.has(JOIN)) {
					bundle.putString(JOIN, jobject.optString(JOIN));
				}
				if (jobject.has(INVITATION)) {
					bundle.putString(INVITATION, jobject.optString(INVITATION));
				}
			}
			// Each member becomes a string map with ID, USERNAME, PHONE and AVATAR. All four are
			// always present, and a field missing in the JSON becomes an empty string.
			if (jsonobject.has(RING_USER)) {
				JSONArray jsonarray = jsonobject.getJSONArray(RING_USER);
				ArrayList<HashMap<String, String>> rowsList = new ArrayList<HashMap<String, String>>();
				for (int i = 0; i < jsonarray.length(); i++) {
					HashMap<String, String> map = new HashMap<String, String>();
					object = (JSONObject) jsonarray.opt(i);
					map.put(ID, object.optString(ID));
					map.put(USERNAME, object.optString(USERNAME));
					map.put(PHONE, object.optString(PHONE));
					map.put(AVATAR, object.optString(AVATAR));
					rowsList.add(map);
				}
				bundle.putSerializable(RING_USER, rowsList);
			}

		}
		return bundle;
	}

	/**
	 * 解析圈子成员
	 * 
	 * @param aResult
	 * @return
	 * @throws org.json.JSONException
	 */
	public static Bundle parserRing_user(String aResult) throws JSONException {
		JSONObject jsonobject = new JSONObject(aResult);
		Bundle bundle = new Bundle();
		JSONObject object = null;

		if (isResultSuccess(bundle, jsonobject)) {
			// Reads the same member array as parserRing_info, with ROLE added and without the ring
			// details.
			if (jsonobject.has(RING_USER)) {
				JSONArray jsonarray = jsonobject.getJSONArray(RING_USER);
				ArrayList<HashMap<String, String>> rowsList = new ArrayList<HashMap<String, String>>();
				for (int i = 0; i < jsonarray.length(); i++) {
					HashMap<String, String> map = new HashMap<String, String>();
					object = (JSONObject) jsonarray.opt(i);
					map.put(ID, object.optString(ID));
					map.put(USERNAME, object.optString(USERNAME));
					map.put(PHONE, object.optString(PHONE));
					map.put(AVATAR, object.optString(AVATAR));
					map.put(ROLE, object.optString(ROLE));
					rowsList.add(map);
				}
				bundle.putSerializable(RING_USER, rowsList);
			}

		}
		return bundle;
	}

	/**
	 * 解析帖子详细
	 * 
	 * @param aResult
	 * @return
	 * @throws org.json.JSONException
	 */
	public static Bundle parserRing_invitation_info(String aResult)
			throws JSONException {
		JSONObject jsonobject = new JSONObject(aResult);
		Bundle bundle = new Bundle();
		JSONObject subobjec = null;
		if (isResultSuccess(bundle, jsonobject)) {
			// The single INVITATION object is flattened into the Bundle. Only IMG stays a list,
			// stored as an ArrayList<String> with putSerializable; every other present field is
			// copied as a string.
			if (jsonobject.has(INVITATION)) {
				subobjec = jsonobject.getJSONObject(INVITATION);
				if (subobjec.has(IMG)) {
					ArrayList<String> imgint = new ArrayList<String>();
					JSONArray jasonarray2 = subobjec.getJSONArray(IMG);
					for (int j = 0; j < jasonarray2.length(); j++) {
						String optString = jasonarray2.optString(j);
						imgint.add(optString);
					}
					bundle.putSerializable(IMG, imgint);
				}
				if (subobjec.has(ID)) {
					bundle.putString(ID, subobjec.optString(ID));
				}
				if (subobjec.has(URL)) {
					bundle.putString(URL, subobjec.optString(URL));
				}
				if (subobjec.has(RID)) {
					bundle.putString(RID, subobjec.optString(RID));
				}
				if (subobjec.has(NAME)) {
					bundle.putString(NAME, subobjec.optString(NAME));
				}

				if (subobjec.has(UID)) {
					bundle.putString(UID, subobjec.optString(UID));
				}
				if (subobjec.has(UNAME)) {
					bundle.putString(UNAME, subobjec.optString(UNAME));
				}
				if (subobjec.has(CONTENT)) {
					bundle.putString(CONTENT, subobjec.optString(CONTENT));
				}
				if (subobjec.has(VOICE)) {
					bundle.putString(VOICE, subobjec.optString(VOICE));
				}
				if (subobjec.has(ANONYMITY)) {
					bundle.putString(ANONYMITY, subobjec.optString(ANONYMITY));
				}
				if (subobjec.has(FREQUENCY)) {
					bundle.putString(FREQUENCY, subobjec.optString(FREQUENCY));
				}

				if (subobjec.has(COLLECT)) {
					bundle.putString(COLLECT, subobjec.optString(COLLECT));
				}
				if (subobjec.has(SHARE)) {
					bundle.putString(SHARE, subobjec.optString(SHARE));
				}
				if (subobjec.has(REPORT)) {
					bundle.putString(REPORT, subobjec.optString(REPORT));
				}
				if (subobjec.has(COMMENT)) {
					bundle.putString(COMMENT, subobjec.optString(COMMENT));
				}
				if (subobjec.has(PRAISE)) {
					bundle.putString(PRAISE, subobjec.optString(PRAISE));
				}
				if (subobjec.has(CREATE_TIME)) {
					bundle.putString(CREATE_TIME, subobjec.optString(CREATE_TIME));
				}
				if (subobjec.has(IS_HOT)) {
					bundle.putString(IS_HOT, subobjec.optString(IS_HOT));
				}
				if (subobjec.has(AVATER)) {
					bundle.putString(AVATER, subobjec.optString(AVATER));
				}
				if (subobjec.has(ROLE)) {
					bundle.putString(ROLE, subobjec.optString(ROLE));
				}
				if (subobjec.has(IS_COLLECT)) {
					bundle.putString(IS_COLLECT, subobjec.optString(IS_COLLECT));
				}
				if (subobjec.has(IS_PRAISE)) {
					bundle.putString(IS_PRAISE, subobjec.optString(IS_PRAISE));
				}

			}

		}
		return bundle;
	}

	/**
	 * 解析广场列表
	 * 
	 * @param aResult
	 * @return
	 * @throws org.json.JSONException
	 */
	public static Bundle parserRing_square(String aResult) throws JSONException {
		JSONObject jsonobject = new JSONObject(aResult);
		Bundle bundle = new Bundle();
		if (isResultSuccess(bundle, jsonobject)) {
			// Square posts use the same array key and row layout as parserRing_invitation_list but
			// keep fewer fields: no ANONYMITY, ROLE, IS_DIGEST or IS_TOP. The result list is also
			// stored under INVITATION.
			if (jsonobject.has(INVITATION)) {
				JSONArray jsonarray = jsonobject.getJSONArray(INVITATION);
				ArrayList<HashMap<String, Object>> rowsList = new ArrayList<HashMap<String, Object>>();
				JSONObject subobjec = null;
				for (int i = 0; i < jsonarray.length(); i++) {
					HashMap<String, Object> map = new HashMap<String, Object>();
					subobjec = (JSONObject) jsonarray.opt(i);
					map.put(ID, subobjec.optString(ID));
					map.put(UID, subobjec.optString(UID));
					map.put(UNAME, subobjec.optString(UNAME));
					map.put(RID, subobjec.optString(RID));
					map.put(NAME, subobjec.optString(NAME));
					map.put(CREATE_TIME, subobjec.optString(CREATE_TIME));
					map.put(CONTENT, subobjec.optString(CONTENT));
					map.put(PRAISE, subobjec.optString(PRAISE));
					map.put(COMMENT, subobjec.optString(COMMENT));
					map.put(COUNT, subobjec.optString(COUNT));
					map.put(AVATER, subobjec.optString(AVATER));
					map.put(RID, subobjec.optString(RID));
					if (subobjec.has(IMG)) {
						ArrayList<String> list2 = new ArrayList<String>();
						JSONArray array2 = subobjec.getJSONArray(IMG);
						for (int j = 0; j < array2.length(); j++) {
							list2.add(array2.optString(j));
						}
						map.put(IMG, list2);
					}
					rowsList.add(map);
				}
				bundle.putSerializable(INVITATION, rowsList);
			}
		}
		return bundle;
	}

	/**
	 * 解析评论列表
	 * 
	 * @param aResult
	 * @return
	 * @throws org.json.JSONException
	 */
	public static Bundle parserComment_list(String aResult) throws JSONException {
		JSONObject jsonobject = new JSONObject(aResult);
		Bundle bundle = new Bundle();
		if (isResultSuccess(bundle, jsonobject)) {
			// Each top-level comment becomes a map of its string fields. When present, an IMG list
			// and a CHILD list of reply maps are added.
			if (jsonobject.has(COMMENT_LIST)) {
				JSONArray jsonarray = jsonobject.getJSONArray(COMMENT_LIST);
				ArrayList<HashMap<String, Object>> rowsList = new ArrayList<HashMap<String, Object>>();
				JSONObject subobjec = null;
				for (int i = 0; i < jsonarray.length(); i++) {
					HashMap<String, Object> map = new HashMap<String, Object>();
					subobjec = (JSONObject) jsonarray.opt(i);
					map.put(ID, subobjec.optString(ID));
					map.put(TYPE, subobjec.optString(TYPE));
					map.put(TYPE_ID, subobjec.optString(TYPE_ID));
					map.put(UID, subobjec.optString(UID));
					map.put(PID, subobjec.optString(PID));
					map.put(AT, subobjec.optString(AT));
					map.put(ROLE, subobjec.optString(ROLE));
					map.put(UNAME, subobjec.optString(UNAME));
					map.put(ANAME, subobjec.optString(ANAME));
					map.put(CONTENT, subobjec.optString(CONTENT));
					map.put(CREATE_TIME, subobjec.optString(CREATE_TIME));
					map.put(AVATAR, subobjec.optString(AVATAR));
					if (subobjec.has(IMG)) {
						ArrayList<String> list2 = new ArrayList<String>();
						JSONArray array2 = subobjec.getJSONArray(IMG);
						for (int j = 0; j < array2.length(); j++) {
							list2.add(array2.optString(j));
						}
						map.put(IMG, list2);
					}
					// Replies are read one level deep. Each CHILD element becomes a string-only
					// map with the same twelve keys as its parent but no IMG or CHILD, so replies
					// nested inside replies are not read.
					if (subobjec.has(CHILD)) {
						ArrayList<HashMap<String, String>> maplist2 = new ArrayList<HashMap<String, String>>();
						JSONArray array2 = subobjec.getJSONArray(CHILD);
						for (int j = 0; j < array2.length(); j++) {
							HashMap<String, String> map2 = new HashMap<String, String>();
							JSONObject subobjec2 = array2.getJSONObject(j);
							maplist2.add(map2);
							map2.put(ID, subobjec2.optString(ID));
							map2.put(TYPE, subobjec2.optString(TYPE));
							map2.put(TYPE_ID, subobjec2.optString(TYPE_ID));
							map2.put(UID, subobjec2.optString(UID));
							map2.put(PID, subobjec2.optString(PID));
							map2.put(AT, subobjec2.optString(AT));
							map2.put(ROLE, subobjec2.optString(ROLE));
							map2.put(UNAME, subobjec2.optString(UNAME));
							map2.put(ANAME, subobjec2.optString(ANAME));
							map2.put(CONTENT, subobjec2.optString(CONTENT));
							map2.put(CREATE_TIME, subobjec2.optString(CREATE_TIME));
							map2.put(AVATAR, subobjec2.optString(AVATAR));
						}
						map.put(CHILD, maplist2);
					}
					rowsList.add(map);
				}
				bundle.putSerializable(COMMENT_LIST, rowsList);
			}
		}
		return bundle;
	}

	/**
	 * 我发布的解析
	 * 
	 * @param aResult
	 * @return
	 * @throws org.json.JSONException
	 */
	public static Bundle parserMySend(String aResult) throws JSONException {
		JSONObject jsonobject = new JSONObject(aResult);
		Bundle bundle = new Bundle();
		if (isResultSuccess(bundle, jsonobject)) {
			// Each post keeps ID, RID, NAME, CONTENT and CREATE_TIME, always present as strings,
			// plus an IMG list when the post has images.
			if (jsonobject.has(MY_SEND)) {
				JSONArray jsonarray = jsonobject.getJSONArray(MY_SEND);
				ArrayList<HashMap<String, Object>> rowsList = new ArrayList<HashMap<String, Object>>();
				JSONObject subobjec = null;
				for (int i = 0; i < jsonarray.length(); i++) {
					HashMap<String, Object> map = new HashMap<String, Object>();
					subobjec = (JSONObject) jsonarray.opt(i);
					map.put(ID, subobjec.optString(ID));
					map.put(RID, subobjec.optString(RID));
					map.put(NAME, subobjec.optString(NAME));
					map.put(CONTENT, subobjec.optString(CONTENT));
					map.put(CREATE_TIME, subobjec.optString(CREATE_TIME));
					if (subobjec.has(IMG)) {
						ArrayList<String> list2 = new ArrayList<String>();
						JSONArray array2 = subobjec.getJSONArray(IMG);
						for (int j = 0; j < array2.length(); j++) {
							list2.add(array2.optString(j));
						}
						map.put(IMG, list2);
					}
					rowsList.add(map);
				}
				bundle.putSerializable(MY_SEND, rowsList);
			}
		}
		return bundle;
	}

	/**
	 * 我的收藏的解析
	 * 
	 * @param aResult
	 * @return
	 * @throws org.json.JSONException
	 */
	public static Bundle parserMyCollect(String aResult) throws JSONException {
		JSONObject jsonobject = new JSONObject(aResult);
		Bundle bundle = new Bundle();
		if (isResultSuccess(bundle, jsonobject)) {
			// Collected posts are read from the MY_SEND array and stored under MY_SEND, so callers
			// fetch them with that key. Each row adds the poster's UID, USERNAME and AVATAR to the
			// fields parserMySend keeps.
			if (jsonobject.has(MY_SEND)) {
				JSONArray jsonarray = jsonobject.getJSONArray(MY_SEND);
				ArrayList<HashMap<String, Object>> rowsList = new ArrayList<HashMap<String, Object>>();
				JSONObject subobjec = null;
				for (int i = 0; i < jsonarray.length(); i++) {
					HashMap<String, Object> map = new HashMap<String, Object>();
					subobjec = (JSONObject) jsonarray.opt(i);
					map.put(ID, subobjec.optString(ID));
					map.put(UID, subobjec.optString(UID));
					map.put(USERNAME, subobjec.optString(USERNAME));
					map.put(AVATAR, subobjec.optString(AVATAR));
					map.put(RID, subobjec.optString(RID));
					map.put(NAME, subobjec.optString(NAME));
					map.put(CONTENT, subobjec.optString(CONTENT));
					map.put(CREATE_TIME, subobjec.optString(CREATE_TIME));
					if (subobjec.has(IMG)) {
						ArrayList<String> list2 = new ArrayList<String>();
						JSONArray array2 = subobjec.getJSONArray(IMG);
						for (int j = 0; j < array2.length(); j++) {
							list2.add(array2.optString(j));
						}
						map.put(IMG, list2);
					}
					rowsList.add(map);
				}
				bundle.putSerializable(MY_SEND, rowsList);
			}
		}
		return bundle;
	}

	/**
	 * 时间列表的解析
	 * 
	 * @param aResult
	 * @return
	 * @throws JSONException
	 */
	public static Bundle parserGetTime(String aResult) throws JSONException {
		JSONObject jsonobject = new JSONObject(aResult);
		Bundle bundle = new Bundle();
		if (isResultSuccess(bundle, jsonobject)) {
			// Each LIST entry becomes a map with eight keys: UID, IS_OPEN, WEEK, IS_REPETITION,
			// CONTENT, TIME, DAT and ID. All eight are always present and empty when missing, and
			// all are strings even if the JSON held numbers or booleans.
			if (jsonobject.has(LIST)) {
				JSONArray jsonarray = jsonobject.getJSONArray(LIST);
				ArrayList<HashMap<String, String>> rowsList = new ArrayList<HashMap<String, String>>();
				JSONObject subobjec = null;
				for (int i = 0; i < jsonarray.length(); i++) {
					HashMap<String, String> map = new HashMap<String, String>();
					subobjec = (JSONObject) jsonarray.opt(i);
					map.put(UID, subobjec.optString(UID));
					map.put(IS_OPEN, subobjec.optString(IS_OPEN));
					map.put(WEEK, subobjec.optString(WEEK));
					map.put(IS_REPETITION, subobjec.optString(IS_REPETITION));
					map.put(CONTENT, subobjec.optString(CONTENT));
					map.put(TIME, subobjec.optString(TIME));
					map.put(DAT, subobjec.optString(DAT));
					map.put(ID, subobjec.optString(ID));
					rowsList.add(map);
				}
				bundle.putSerializable(LIST, rowsList);
			}
		}
		return bundle;
	}

	/**
	 * 用户搜索
	 * 
	 * @param aResult
	 * @return
	 * @throws JSONException
	 */
	public static Bundle parserSearchName(String aResult) throws JSONException {
		JSONObject jsonobject = new JSONObject(aResult);
		Bundle bundle = new Bundle();
		if (isResultSuccess(bundle, jsonobject)) {
			// USER_LIST here is an array of user maps, each keeping only the keys it had.
			// parserNearby expects the same key to hold an object keyed by distance, so the
			// response shape, not the key, decides which parser fits.
			if (jsonobject.has(USER_LIST)) {
				JSONArray jsonarray = jsonobject.getJSONArray(USER_LIST);
				ArrayList<HashMap<String, String>> rowsList = new ArrayList<HashMap<String, String>>();
				JSONObject subobjec = null;
				for (int i = 0; i < jsonarray.length(); i++) {
					HashMap<String, String> map = new HashMap<String, String>();
					subobjec = (JSONObject) jsonarray.opt(i);
					if (subobjec.has(ID)) {
						map.put(ID, subobjec.optString(ID));
					}
					if (subobjec.has(USERNAME)) {
						map.put(USERNAME, subobjec.optString(USERNAME));
					}
					if (subobjec.has(AVATAR)) {
						map.put(AVATAR, subobjec.optString(AVATAR));
					}
					if (subobjec.has(PHONE)) {
						map.put(PHONE, subobjec.optString(PHONE));
					}
					if (subobjec.has(ROLE)) {
						map.put(ROLE, subobjec.optString(ROLE));
					}
					if (subobjec.has(IS_FRIEND)) {
						map.put(IS_FRIEND, subobjec.optString(IS_FRIEND));
					}
					if (subobjec.has(IS_RELATE)) {
						map.put(IS_RELATE, subobjec.optString(IS_RELATE));
					}
					rowsList.add(map);
				}
				bundle.putSerializable(USER_LIST, rowsList);
			}
		}
		return bundle;
	}

	/**
	 * 通知的解析
	 * 
	 * @param aResult
	 * @return
	 * @throws JSONException
	 */
	public static Bundle parserInform(String aResult) throws JSONException {
		JSONObject jsonobject = new JSONObject(aResult);
		Bundle bundle = new Bundle();
		if (isResultSuccess(bundle, jsonobject)) {
			// Notifications become NotifyBean objects rather than maps. Every setter is called, so
			// fields missing in the JSON arrive as empty strings.
			if (jsonobject.has(INFORM_LIST)) {
				JSONArray jsonarray = jsonobject.getJSONArray(INFORM_LIST);
				ArrayList<NotifyBean> rowsList = new ArrayList<NotifyBean>();
				JSONObject subobjec = null;
				for (int i = 0; i < jsonarray.length(); i++) {
					NotifyBean map = new NotifyBean();
					subobjec = (JSONObject) jsonarray.opt(i);
					map.setId(subobjec.optString(ID));
					map.setType(subobjec.optString(TYPE));
					map.setUsername(subobjec.optString(USERNAME));
					map.setUid(subobjec.optString(UID));
					map.setAvatar(subobjec.optString(AVATAR));
					map.setType_id(subobjec.optString(TYPE_ID));
					map.setContent(subobjec.optString(CONTENT));
					map.setRole(subobjec.optString(ROLE));
					rowsList.add(map);
				}
				bundle.putSerializable(INFORM_LIST, rowsList);
			}
		}
		return bundle;
	}

	/**
	 * 我关联的人的解析
	 * 
	 * @param aResult
	 * @return
	 * @throws JSONException
	 */
	public static Bundle parserMy_relate_list(String aResult)
			throws JSONException {
		JSONObject jsonobj = new JSONObject(aResult);
		Bundle bundle = new Bundle();
		if (isResultSuccess(bundle, jsonobj)) {
			JSONObject object = null;
			// ROLE here is a top-level field of the response, copied beside the list. It is not a
			// per-person value.
			if (jsonobj.has(ROLE)) {
				bundle.putString(ROLE, jsonobj.optString(ROLE));
			}
			if (jsonobj.has(RELATE_LIST)) {
				ArrayList<FriendBean> friendlists = new ArrayList<FriendBean>();
				// Related people carry no ROLE of their own. The JSON ID goes to the bean's uid
				// and USERNAME to its name.
				JSONArray jsa = jsonobj.getJSONArray(RELATE_LIST);
				for (int i = 0; i < jsa.length(); i++) {
					object = jsa.getJSONObject(i);
					FriendBean friendlist = new FriendBean();
					friendlists.add(friendlist);
					if (object.has(ID)) {
						friendlist.setUid(object.optString(ID));
					}
					if (object.has(PHONE)) {
						friendlist.setPhone(object.optString(PHONE));
					}
					if (object.has(USERNAME)) {
						friendlist.setName(object.optString(USERNAME));
					}
					if (object.has(AVATAR)) {
						friendlist.setAvatar(object.optString(AVATAR));
					}
					if (object.has(HX_ACCOUNT)) {
						friendlist.setHx_account(object.optString(HX_ACCOUNT));
					}
				}
				bundle.putSerializable(RELATE_LIST, friendlists);
			}
		}
		return bundle;
	}

	/**
	 * 我关注人的关联
	 * 
	 * @param aResult
	 * @return
	 * @throws JSONException
	 */
	public static Bundle parserMy_attention_list(String aResult)
			throws JSONException {
		JSONObject jsonobj = new JSONObject(aResult);
		Bundle bundle = new Bundle();
		if (isResultSuccess(bundle, jsonobj)) {
			JSONObject object = null;
			if (jsonobj.has(ATTENTION_LIST)) {
				ArrayList<FriendBean> friendlists = new ArrayList<FriendBean>();
				JSONArray jsa = jsonobj.getJSONArray(ATTENTION_LIST);
				for (int i = 0; i < jsa.length(); i++) {
					object = jsa.getJSONObject(i);
					FriendBean friendlist = new FriendBean();
					friendlists.add(friendlist);
					if (object.has(ID)) {
						friendlist.setUid(object.optString(ID));
					}
					if (object.has(PHONE)) {
						friendlist.setPhone(object.optString(PHONE));
					}
					if (object.has(USERNAME)) {
						friendlist.setName(object.optString(USERNAME));
					}
					if (object.has(AVATAR)) {
						friendlist.setAvatar(object.optString(AVATAR));
					}
					// IS_MUTUAL is stored in the bean's type field. getNearyFriends uses that same
					// field for a distance band, so its meaning depends on which parser filled the
					// bean.
					if (object.has(IS_MUTUAL)) {
						friendlist.setType(object.optString(IS_MUTUAL));
					}
					if (object.has(ROLE)) {
						friendlist.setRole(object.optString(ROLE));
					}
					
				}
				bundle.putSerializable(ATTENTION_LIST, friendlists);
			}
		}
		return bundle;
	}

	/**
	 * 附近的人的解析
	 * 
	 * @param aResult
	 * @return
	 * @throws JSONException
	 */
	public static Bundle parserNearby(String aResult) throws JSONException {
		JSONObject jsonobject = new JSONObject(aResult);
		Bundle bundle = new Bundle();
		if (isResultSuccess(bundle, jsonobject)) {
			if (jsonobject.has(USER_LIST)) {
				// Here USER_LIST is an object whose keys are distance bands, and each band holds
				// an array of users.
				JSONObject usrList = jsonobject.optJSONObject(USER_LIST);

				ArrayList<FriendBean> rowsList = new ArrayList<FriendBean>();
				// Bands are appended from "100" up to "1000", so the flat list is ordered nearest
				// band first, and by array order within a band. Keys outside these ten are never
				// read. Example: "100" with two users and "500" with one give three beans, typed
				// "100", "100" and "500".
				rowsList.addAll(getNearyFriends(usrList, DISTANCE_100));
				rowsList.addAll(getNearyFriends(usrList, DISTANCE_200));
				rowsList.addAll(getNearyFriends(usrList, DISTANCE_300));
				rowsList.addAll(getNearyFriends(usrList, DISTANCE_400));
				rowsList.addAll(getNearyFriends(usrList, DISTANCE_500));
				rowsList.addAll(getNearyFriends(usrList, DISTANCE_600));
				rowsList.addAll(getNearyFriends(usrList, DISTANCE_700));
				rowsList.addAll(getNearyFriends(usrList, DISTANCE_800));
				rowsList.addAll(getNearyFriends(usrList, DISTANCE_900));
				rowsList.addAll(getNearyFriends(usrList, DISTANCE_1000));

				bundle.putSerializable(USER_LIST, rowsList);
			}
		}
		return bundle;
	}

	/**
	 * 取出某一距离段内的用户，跳过当前登录用户
	 */
	private static ArrayList<FriendBean> getNearyFriends(JSONObject list,
			String key) throws JSONException {
		// A band key absent from the object yields an empty list, so parserNearby can call this
		// for every band without checking first.
		ArrayList<FriendBean> rowsList = new ArrayList<FriendBean>();
		if (list.has(key)) {
			JSONArray jsonarray = list.getJSONArray(key);
			for (int i = 0; i < jsonarray.length(); i++) {
				JSONObject subobjec = jsonarray.optJSONObject(i);
				// A bean is created for every element but added only once the id check passes, so
				// skipped entries leave nothing in the result.
				FriendBean map = new FriendBean();
				// Entries without ID are dropped, and so is the entry whose ID equals the
				// signed-in user's id from MyApplication. That user info and id must already be
				// set when this runs. Example: band "300" holding ids 5 and 7 while the user is 7
				// returns one bean, uid 5, type "300".
				if (subobjec.has(ID)) {
					final String id = subobjec.optString(ID);
					if (!MyApplication.getInstance().getUserinfobean()
							.getUser_id().equals(id)) {
						rowsList.add(map);
						if (subobjec.has(PHONE))
							map.setPhone(subobjec.optString(PHONE));
						if (subobjec.has(USERNAME))
							map.setName(subobjec.optString(USERNAME));
						if (subobjec.has(AVATAR))
							map.setAvatar(subobjec.optString(AVATAR));
						map.setUid(subobjec.optString(ID));
						// The band key doubles as the bean's type, which is how each user's band
						// survives after parserNearby merges the lists.
						map.setType(key);
					}
				}

			}
		}
		return rowsList;
	}

	/**
	 * 附近的人按距离分组的解析
	 * 
	 * @param aResult
	 * @return
	 * @throws JSONException
	 */
	public static Bundle parserNearbyTwo(String aResult) throws JSONException {
		JSONObject jsonobject = new JSONObject(aResult);
		Bundle bundle = new Bundle();
		if (isResultSuccess(bundle, jsonobject)) {
			if (jsonobject.has(USER_LIST)) {
				// In this response USER_LIST is an array of groups, each pairing a DISTANCE with a
				// USERS array. The result is therefore one map per group, not a flat list of
				// users.
				JSONArray array = jsonobject.optJSONArray(USER_LIST);

				ArrayList<HashMap<String, Object>> rowsList = new ArrayList<HashMap<String, Object>>();
				for (int i = 0; i < array.length(); i++) {
					JSONObject subobjec = array.optJSONObject(i);
					HashMap<String, Object> map = new HashMap<String, Object>();
					if (subobjec.has(DISTANCE))
						map.put(DISTANCE, subobjec.opt(DISTANCE));
					if (subobjec.has(USERS)) {
						JSONArray usrs = subobjec.optJSONArray(USERS);
						ArrayList<FriendBean> usrslis = new ArrayList<FriendBean>();
						for (int j = 0; j < usrs.length(); j++) {
							FriendBean bean = new FriendBean();
							usrslis.add(bean);
							// Only each grouped user's avatar is kept; the bean's other fields
							// stay unset.
							bean.setAvatar(usrs.optJSONObject(j).optString(AVATAR));
						}
						map.put(USERS, usrslis);
					}
					rowsList.add(map);
				}

				bundle.putSerializable(USER_LIST, rowsList);
			}
		}
		return bundle;
	}

	/**
	 * 群组成员的解析
	 * 
	 * @param aResult
	 * @return
	 * @throws JSONException
	 */
	public static Bundle parserMy_group_user(String aResult)
			throws JSONException {
		JSONObject jsonobj = new JSONObject(aResult);
		Bundle bundle = new Bundle();
		if (isResultSuccess(bundle, jsonobj)) {
			JSONObject object = null;
			// Group members become FriendBean objects with the same field mapping as
			// parserMy_friend_list: ID goes to uid and USERNAME to name.
			if (jsonobj.has(GROUP_LIST)) {
				ArrayList<FriendBean> friendlists = new ArrayList<FriendBean>();
				JSONArray jsa = jsonobj.getJSONArray(GROUP_LIST);
				for (int i = 0; i < jsa.length(); i++) {
					object = jsa.getJSONObject(i);
					FriendBean friendlist = new FriendBean();
					friendlists.add(friendlist);
					if (object.has(ID)) {
						friendlist.setUid(object.optString(ID));
					}
					if (object.has(PHONE)) {
						friendlist.setPhone(object.optString(PHONE));
					}
					if (object.has(USERNAME)) {
						friendlist.setName(object.optString(USERNAME));
					}
					if (object.has(AVATAR)) {
						friendlist.setAvatar(object.optString(AVATAR));
					}
					if (object.has(HX_ACCOUNT)) {
						friendlist.setHx_account(object.optString(HX_ACCOUNT));
					}
					if (object.has(ROLE)) {
						friendlist.setRole(object.optString(ROLE));
					}
				}
				bundle.putSerializable(GROUP_LIST, friendlists);
			}
		}
		return bundle;
	}

	/**
	 * 版本检测更新
	 * 
	 * @param aResult
	 * @return
	 * @throws JSONException
	 */
	public static Bundle parserCheck_update(String aResult)
			throws JSONException {
		JSONObject jsonobj = new JSONObject(aResult);
		Bundle bundle = new Bundle();

		if (isResultSuccess(bundle, jsonobj)) {
			// Only ADDRESS is taken from a successful response. When it is missing, the Bundle
			// holds just STATE and possibly MESSAGE.
			if (jsonobj.has(ADDRESS)) {
				bundle.putString(ADDRESS, jsonobj.optString(ADDRESS));
			}
		}
		return bundle;
	}

	/**
	 * 群组列表的解析
	 * 
	 * @param result
	 * @return
	 * @throws JSONException
	 */
	public static Bundle parserMy_group(String result) throws JSONException {
		JSONObject jsonobj = new JSONObject(result);
		Bundle bundle = new Bundle();
		if (isResultSuccess(bundle, jsonobj)) {
			JSONObject object = null;
			// Groups are kept as string maps, not beans. Each map holds only those of ID, LOGO,
			// HX_UUID, NAME and CREATE_TIME that its entry has.
			if (jsonobj.has(GROUP_LIST)) {
				ArrayList<HashMap<String, String>> rowsList = new ArrayList<HashMap<String, String>>();
				JSONArray jsa = jsonobj.getJSONArray(GROUP_LIST);
				for (int i = 0; i < jsa.length(); i++) {
					object = jsa.getJSONObject(i);
					HashMap<String, String> maps = new HashMap<String, String>();
					rowsList.add(maps);
					if (object.has(ID)) {
						maps.put(ID, object.optString(ID));
					}
					if (object.has(LOGO)) {
						maps.put(LOGO, object.optString(LOGO));
					}
					if (object.has(HX_UUID)) {
						maps.put(HX_UUID, object.optString(HX_UUID));
					}
					if (object.has(NAME)) {
						maps.put(NAME, object.optString(NAME));
					}
					if (object.has(CREATE_TIME)) {
						maps.put(CREATE_TIME, object.optString(CREATE_TIME));
					}
				}
				bundle.putSerializable(GROUP_LIST, rowsList);
			}
		}
		return bundle;
	}

	/**
	 * 解析获取群讨论组昵称
	 * 
	 * @param result
	 * @return
	 * @throws org.json.JSONException
	 */
	public static Bundle parserGet_name(String result) throws JSONException {
		JSONObject jsonobj = new JSONObject(result);
		Bundle bundle = new Bundle();
		if (isResultSuccess(bundle, jsonobj)) {
			// Each user entry keeps any of twelve keys it has, including the IS_FRIEND, IS_RELATE
			// and IS_ATTENTION flags and LEVEL, HOSPITAL and CLASS. Absent keys stay out of the
			// map.
			if (jsonobj.has(USER_LIST)) {
				ArrayList<HashMap<String, String>> rowsList = new ArrayList<HashMap<String, String>>();
				JSONObject subobjec = null;
				JSONArray jsa = jsonobj.getJSONArray(USER_LIST);
				for (int i = 0; i < jsa.length(); i++) {
					subobjec = jsa.getJSONObject(i);
					HashMap<String, String> map = new HashMap<String, String>();
					rowsList.add(map);
					if (subobjec.has(ID)) {
						map.put(ID, subobjec.optString(ID));
					}
					if (subobjec.has(USERNAME)) {
						map.put(USERNAME, subobjec.optString(USERNAME));
					}
					if (subobjec.has(PHONE)) {
						map.put(PHONE, subobjec.optString(PHONE));
					}
					if (subobjec.has(ROLE)) {
						map.put(ROLE, subobjec.optString(ROLE));
					}
					if (subobjec.has(IS_FRIEND)) {
						map.put(IS_FRIEND, subobjec.optString(IS_FRIEND));
					}
					if (subobjec.has(IS_RELATE)) {
						map.put(IS_RELATE, subobjec.optString(IS_RELATE));
					}
					if (subobjec.has(IS_ATTENTION)) {
						map.put(IS_ATTENTION, subobjec.optString(IS_ATTENTION));
					}
					if (subobjec.has(AVATAR)) {
						map.put(AVATAR, subobjec.optString(AVATAR));
					}
					if (subobjec.has(LEVEL)) {
						map.put(LEVEL, subobjec.optString(LEVEL));
					}
					if (subobjec.has(HX_ACCOUNT)) {
						map.put(HX_ACCOUNT, subobjec.optString(HX_ACCOUNT));
					}
					if (subobjec.has(HOSPITAL)) {
						map.put(HOSPITAL, subobjec.optString(HOSPITAL));
					}
					if (subobjec.has(CLASS)) {
						map.put(CLASS, subobjec.optString(CLASS));
					}
				}
				bundle.putSerializable(USER_LIST, rowsList);
			}
		}
		return bundle;
	}

	/**
	 * 发送评论返回的解析
	 * 
	 * @param aResult
	 * @return
	 * @throws JSONException
	 */
	public static Bundle parserComment_send(String aResult)
			throws JSONException {
		JSONObject jsonobj = new JSONObject(aResult);
		Bundle bundle = new Bundle();
		JSONObject object = null;

		if (isResultSuccess(bundle, jsonobj)) {
			// LIST here holds a single comment object, not an array. It is stored under LIST as
			// one HashMap with the same layout as a parserComment_list row, including any IMG and
			// one level of CHILD replies.
			if (jsonobj.has(LIST)) {
				HashMap<String, Object> map = new HashMap<String, Object>();

				// getJSONObject throws JSONException when LIST is an array or a scalar, which ends
				// the parse.
				object = jsonobj.getJSONObject(LIST);
				map.put(ID, object.optString(ID));
				map.put(TYPE, object.optString(TYPE));
				map.put(TYPE_ID, object.optString(TYPE_ID));
				map.put(UID, object.optString(UID));
				map.put(PID, object.optString(PID));
				map.put(AT, object.optString(AT));
				map.put(ROLE, object.optString(ROLE));
				map.put(UNAME, object.optString(UNAME));
				map.put(ANAME, object.optString(ANAME));
				map.put(CONTENT, object.optString(CONTENT));
				map.put(CREATE_TIME, object.optString(CREATE_TIME));
				map.put(AVATAR, object.optString(AVATAR));
				if (object.has(IMG)) {
					ArrayList<String> list2 = new ArrayList<String>();
					JSONArray array2 = object.getJSONArray(IMG);
					for (int j = 0; j < array2.length(); j++) {
						list2.add(array2.optString(j));
					}
					map.put(IMG, list2);
				}
				if (object.has(CHILD)) {
					ArrayList<HashMap<String, String>> maplist2 = new ArrayList<HashMap<String, String>>();
					JSONArray array2 = object.getJSONArray(CHILD);
					for (int j = 0; j < array2.length(); j++) {
						HashMap<String, String> map2 = new HashMap<String, String>();
						JSONObject subobjec2 = array2.getJSONObject(j);
						maplist2.add(map2);
						map2.put(ID, subobjec2.optString(ID));
						map2.put(TYPE, subobjec2.optString(TYPE));
						map2.put(TYPE_ID, subobjec2.optString(TYPE_ID));
						map2.put(UID, subobjec2.optString(UID));
						map2.put(PID, subobjec2.optString(PID));
						map2.put(AT, subobjec2.optString(AT));
						map2.put(ROLE, subobjec2.optString(ROLE));
						map2.put(UNAME, subobjec2.optString(UNAME));
						map2.put(ANAME, subobjec2.optString(ANAME));
						map2.put(CONTENT, subobjec2.optString(CONTENT));
						map2.put(CREATE_TIME, subobjec2.optString(CREATE_TIME));
						map2.put(AVATAR, subobjec2.optString(AVATAR));
					}
					map.put(CHILD, maplist2);
				}
				bundle.putSerializable(LIST, map);
			}
		}
		return bundle;
	}

	/**
	 * 获取常用疾病
	 * 
	 * @param aResult
	 * @return
	 * @throws JSONException
	 */
	public static Bundle parserGet_course_disease_zong(String aResult)
			throws JSONException {
		JSONObject jsonobj = new JSONObject(aResult);
		Bundle bundle = new Bundle();
		if (isResultSuccess(bundle, jsonobj)) {
			if (jsonobj.has(LIST)) {
				JSONArray jsonArray = jsonobj.getJSONArray(LIST);
				ArrayList<HashMap<String, Object>> rowList = new ArrayList<HashMap<String, Object>>();
				for (int i = 0; i < jsonArray.length(); i++) {
					HashMap<String, Object> maps = new HashMap<String, Object>();
					rowList.add(maps);
					JSONObject subobjec = jsonArray.getJSONObject(i);
					// getString, unlike optString, throws JSONException when the key is absent.
					// Every entry must therefore carry both CREATE_TIME and CREATE_TIME_SHOW, or
					// the whole call fails and no Bundle is returned.
					maps.put(CREATE_TIME, subobjec.getString(CREATE_TIME));
					maps.put(CREATE_TIME_SHOW,
							subobjec.getString(CREATE_TIME_SHOW));
					// IDS becomes a list of strings; an entry without IDS simply has no IDS key.
					if (subobjec.has(IDS)) {
						ArrayList<String> list2 = new ArrayList<String>();
						JSONArray array2 = subobjec.getJSONArray(IDS);
						for (int j = 0; j < array2.length(); j++) {
							list2.add(array2.optString(j));
						}
						maps.put(IDS, list2);
					}
				}
				bundle.putSerializable(LIST, rowList);
			}
		}
		return bundle;
	}

	/**
	 * 获取症状和病因，数组值拼成以逗号结尾的字符串
	 * 
	 * @param aResult
	 * @return
	 * @throws JSONException
	 */
	public static Bundle parserGet_course_disease_info(String aResult)
			throws JSONException {
		JSONObject jsonobj = new JSONObject(aResult);
		Bundle bundle = new Bundle();
		if (isResultSuccess(bundle, jsonobj)) {
			if (jsonobj.has(LIST)) {
				// LIST is an object with no fixed keys, and every key is copied, so the map
				// mirrors whatever fields the server sent. Iterating the HashMap later does not
				// follow the JSON key order.
				JSONObject jsonObject = jsonobj.optJSONObject(LIST);
				Iterator<String> names = jsonObject.keys();
				HashMap<String, String> map = new HashMap<String, String>();
				while (names.hasNext()) {
					String key = names.next();
					String value = jsonObject.optString(key);
					// The type is judged from the value's text form. An array's text starts with
					// '[', so getJSONType returns 0 and the elements are joined, each followed by
					// a comma. Example: ["fever","cough"] becomes "fever,cough," and an empty
					// array becomes an empty string. Objects and scalars keep their plain text.
					int type = getJSONType(value);
					if (type == 0) {
						final JSONArray jsonarray = jsonObject.optJSONArray(key);
						StringBuilder sb = new StringBuilder();
						ArrayList<String> li = new ArrayList<String>();
						for (int i = 0; i < jsonarray.length(); i++) {
							String one = jsonarray.optString(i);
							sb.append(one + ",");
						}
						value = sb.toString();
					}
					map.put(key, value);
				}
				// The map is stored under DATA, not LIST, so callers read it with DATA.
				bundle.putSerializable(DATA, map);

			}
		}
		return bundle;
	}

	/**
	 * 获取相似患者
	 * 
	 * @param aResult
	 * @return
	 * @throws JSONException
	 */
	public static Bundle parserSimilar_to_the_patients(String aResult)
			throws JSONException {
		JSONObject jsonobj = new JSONObject(aResult);
		Bundle bundle = new Bundle();
		if (isResultSuccess(bundle, jsonobj)) {
			if (jsonobj.has(LIST)) {
				ArrayList<HashMap<String, String>> rowList = new ArrayList<HashMap<String, String>>();
				// Each similar patient keeps UID, NUM, USERNAME and AVATAR. All four are always
				// present as strings and empty when absent.
				JSONArray jsonArray = jsonobj.getJSONArray(LIST);
				for (int i = 0; i < jsonArray.length(); i++) {
					HashMap<String, String> maps = new HashMap<String, String>();
					rowList.add(maps);
					JSONObject subobjec = jsonArray.getJSONObject(i);
					maps.put(UID, subobjec.optString(UID));
					maps.put(NUM, subobjec.optString(NUM));
					maps.put(USERNAME, subobjec.optString(USERNAME));
					maps.put(AVATAR, subobjec.optString(AVATAR));
				}
				bundle.putSerializable(LIST, rowList);
			}
		}
		return bundle;
	}

	/**
	 * 获取mid
	 * 
	 * @param aResult
	 * @return
	 * @throws JSONException
	 */
	public static Bundle parserMatch(String aResult) throws JSONException {
		JSONObject jsonobj = new JSONObject(aResult);
		Bundle bundle = new Bundle();
		if (isResultSuccess(bundle, jsonobj)) {
			JSONObject subobjec;
			if (jsonobj.has(LIST)) {
				// LIST is a single object here. Its MID, TYPE and CONTENT are copied into the
				// Bundle's top level, each only when present.
				subobjec = jsonobj.optJSONObject(LIST);
				if (subobjec.has(MID))
					bundle.putString(MID, subobjec.optString(MID));
				if (subobjec.has(TYPE))
					bundle.putString(TYPE, subobjec.optString(TYPE));
				if (subobjec.has(CONTENT))
					bundle.putString(CONTENT, subobjec.optString(CONTENT));
			}
		}
		return bundle;
	}

	/**
	 * 获取资讯百科广告
	 * 
	 * @param aResult
	 * @return
	 * @throws JSONException
	 */
	public static Bundle parserZxbk_advert(String aResult) throws JSONException {
		JSONObject jsonobject = new JSONObject(aResult);
		Bundle bundle = new Bundle();
		if (isResultSuccess(bundle, jsonobject)) {
			// Entries follow the same layout as the IMG section of parserRing_my: ID, NAME, IMG as
			// a string, and RESULT holding the nested object's ID. A RESULT that is not an object
			// is logged and skipped, not thrown.
			if (jsonobject.has(LIST)) {
				JSONArray jsonarray = jsonobject.getJSONArray(LIST);
				ArrayList<HashMap<String, String>> rowsList = new ArrayList<HashMap<String, String>>();
				JSONObject subobjec = null;
				for (int i = 0; i < jsonarray.length(); i++) {
					subobjec = jsonarray.getJSONObject(i);
					HashMap<String, String> map = new HashMap<String, String>();
					rowsList.add(map);
					if (subobjec.has(ID)) {
						map.put(ID, subobjec.optString(ID));
					}
					if (subobjec.has(NAME)) {
						map.put(NAME, subobjec.optString(NAME));
					}
					if (subobjec.has(IMG)) {
						map.put(IMG, subobjec.optString(IMG));
					}

					if (subobjec.has(IMG)) {
						map.put(IMG, subobjec.optString(IMG));
					}
					if (subobjec.has(RESULT)) {
						try {
							JSONObject subobjecs = subobjec.optJSONObject(RESULT);
							if (subobjecs.has(ID)) {
								String str = subobjecs.optString(ID);
								map.put(RESULT, str);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}

				}
				bundle.putSerializable(LIST, rowsList);
			}
		}
		return bundle;
	}

	/**
	 * 按首字符判断 JSON 类型：对象返回 1，数组返回 0，其他返回 -1
	 */
	public static int getJSONType(String str) {
		// When StringUtil.isEmpty reports the string empty, -1 is returned before substring runs.
		// Only the first character is checked, with no trimming, so " [1]" returns -1 and "{x"
		// returns 1 although it is not valid JSON. Example: "[1,2]" returns 0, "{}" returns 1,
		// "abc" returns -1.
		if (StringUtil.isEmpty(str))
			return -1;
		char[] strChar = str.substring(0, 1).toCharArray();
		char firstChar = strChar[0];
		return (firstChar == '{') ? 1
				: ((firstChar == '[') ? 0 : -1);
	}
}

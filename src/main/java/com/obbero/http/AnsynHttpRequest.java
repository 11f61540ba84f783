/*
 * Wraps Volley so screens can send GET or POST requests and get the result through one
 * ObserverCallBack. requestGetOrPost escapes the URL with Utf8URLencode, queues a StringRequest on
 * the caller's RequestQueue and decodes the body as UTF-8. isContinue then reads the JSON "state"
 * field to choose SUCCESS_HTTP or FAILURE_HTTP, while network or parse errors show a toast and
 * call back with null data. getUrl builds query strings for GET endpoints, and two helpers load
 * images into an ImageView. The class keeps no state of its own.
 */
package com.obbero.http;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.StringRequest;
import com.obbero.utils.LogUtil;
import com.obbero.utils.ToastUtil;
import com.obbero.xsbyb.MyApplication;
import com.obbero.xsbyb.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：网络请求类，异步请求数据
 */
public class AnsynHttpRequest {
    /**
     * These are the sendType codes checked by the switch in requestGetOrPost; they are separate
     * from Volley's Request.Method values.
     */
    public static final int GET = 2;
    public static final int POST = 1;
    public static final String ENCODED_TYPE = "UTF-8";

    /**
     * Sends one request through the given queue and always reports back through callBack, with what
     * echoed as the third argument so one callback can serve several requests. The URL goes
     * through Utf8URLencode first, for GET and POST alike. A sendType other than POST or GET
     * queues nothing and never calls back.
     */
    public static void requestGetOrPost(final int sendType, final Context context,
                                        final String url, final Map<String, String> map, final ObserverCallBack callBack, RequestQueue mQueue, final int what) {
        String url1=Utf8URLencode(url);
        System.out.println("相似病友帮"+url1);
        switch (sendType) {
            case POST:
                StringRequest stringRequest = new StringRequest(Request.Method.POST, url1, new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        System.out.println("相似病友帮"+s);
                        // A body that passes isContinue goes out as SUCCESS_HTTP. Otherwise the
                        // same raw text still goes out, tagged FAILURE_HTTP, so the callback can
                        // still read the server's reply.
                        boolean iscontinue = isContinue(context, s);
                        if (iscontinue) {
                            callBack.back(s, HttpStaticApi.SUCCESS_HTTP, what);
                        } else {
                            callBack.back(s, HttpStaticApi.FAILURE_HTTP, what);
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // This runs for transport errors and also for a ParseError from
                        // parseNetworkResponse, so a decoding failure shows the same network
                        // toast. The null data tells the callback that no body arrived.
                        ToastUtil.makeShortText(context, "请检查网络连接");
                        LogUtil.e(volleyError.toString());
                        callBack.back(null, HttpStaticApi.FAILURE_HTTP, what);
                    }
                }) {
                    // Volley form-encodes this map into the POST body with getParamsEncoding, so
                    // keys and values are sent as UTF-8.
                    protected Map<String, String> getParams() throws AuthFailureError {
                        return map;
                    }

                    @Override
                    protected String getParamsEncoding() {
                        return ENCODED_TYPE;
                    }
                    @Override
                    protected Response<String> parseNetworkResponse(NetworkResponse response) {
                        try {
                            String parsed = new String(response.data, ENCODED_TYPE);
                            return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
                        } catch (UnsupportedEncodingException e) {
                            return Response.error(new ParseError(e));
                        } catch (Exception je) {
                            return Response.error(new ParseError(je));
                        }
                    }
                };
                mQueue.add(stringRequest);
                break;
            case GET:
                // The constructor without a method makes a GET request. The map argument is not
                // used on this branch, so GET parameters must already be in url, for example built
                // with getUrl.
                StringRequest stringRequest2 = new StringRequest(url1, new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        System.out.println("相似病友帮"+s);
                        boolean iscontinue = isContinue(context, s);
                        if (iscontinue) {
                            callBack.back(s, HttpStaticApi.SUCCESS_HTTP, what);
                        } else {
                            callBack.back(s, HttpStaticApi.FAILURE_HTTP, what);
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        ToastUtil.makeShortText(context, "请检查网络连接");
                        LogUtil.e(volleyError.toString());
                        callBack.back(null, HttpStaticApi.FAILURE_HTTP, what);
                    }
                }) {
                    @Override
                    protected String getParamsEncoding() {
                        return ENCODED_TYPE;
                    }

                    @Override
                    protected Response<String> parseNetworkResponse(NetworkResponse response) {
                        try {
                            String parsed = new String(response.data, ENCODED_TYPE);
                            return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
                        } catch (UnsupportedEncodingException e) {
                            return Response.error(new ParseError(e));
                        } catch (Exception je) {
                            return Response.error(new ParseError(je));
                        }
                    }
                };


                mQueue.add(stringRequest2);
                LogUtil.e("REQUEST URL GET = " + url1);
                break;
            default:
                break;
        }
    }

    /**
     * 判断是否能继续
     */
    private static boolean isContinue(Context context, String s) {
        // Starts true, so a JSON object whose state is neither "0" nor "-1" (e.g. "1" or "2")
        // counts as success. A missing state key, a state of "0" or "-1", or text that is not a
        // JSON object makes it false.
        boolean iscontinue = true;
        try {
            JSONObject jsonObject = new JSONObject(s);
            if (jsonObject != null && jsonObject.has("state")) {
                if (!jsonObject.getString("state").equals("1")) {
                    if (jsonObject.getString("state").equals("0")) {
                        // Shows the server's message field. If message is missing, getString
                        // throws, and the catch below returns false without a toast.
                        ToastUtil.makeShortText(context, jsonObject.getString("message"));
                        iscontinue = false;
                    } else if (jsonObject.getString("state").equals("-1")) {
                        ToastUtil.makeShortText(context, jsonObject.getString("message"));
                        iscontinue = false;
                    }
                }
            } else {
                iscontinue = false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            iscontinue = false;
        }
        return iscontinue;
    }

    /**
     * Percent-encodes only characters above U+00FF, as their UTF-8 bytes, and copies U+0000 to
     * U+00FF unchanged. Because '&', '?', '/' and spaces stay as they are, a whole URL can pass
     * through. Example: "a中" becomes "a%E4%B8%AD".
     */
    public static String Utf8URLencode(String text) {
        StringBuffer result = new StringBuffer();
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            if (ch >= 0x00 && ch <= 0xFF) {
                result.append(ch);
            } else {
                byte b[];
                try {
                    // A character outside the basic plane is a surrogate pair: both halves go together.
                    int n = Character.charCount(text.codePointAt(i));
                    b = text.substring(i, i + n).getBytes("UTF-8");
                    // Moves past the low surrogate that was just encoded; the loop's i++ supplies
                    // the last step.
                    i += n - 1;
                } catch (Exception ex) {
                    // If encoding fails, the character is dropped from the output.
                    b = new byte[0];
                }
                for (int j = 0; j < b.length; j++) {
                    // Java bytes are signed, so the UTF-8 byte 0xE4 arrives as -28, and adding 256
                    // gives 228, printed as "E4". Every byte of a multi-byte UTF-8 sequence is at
                    // least 0x80, so toHexString always gives two digits here.
                    int k = b[j];
                    if (k < 0)
                        k += 256;
                    result.append("%" + Integer.toHexString(k).toUpperCase());
                }
            }
        }
        return result.toString();
    }

    public static void readBitmapVolley(String url, final ImageView imageView, RequestQueue mQueue) {
        imageView.setImageResource(R.drawable.morentupian);
        // Volley scales the decoded bitmap down to fit within 300x200 before it reaches the view.
        ImageRequest imgRequest = new ImageRequest(
                url,
                new com.android.volley.Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(Bitmap bitmap) {
                        imageView.setImageBitmap(bitmap);
                    }
                },
                300, 200, Bitmap.Config.ARGB_8888,
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        imageView.setImageResource(R.drawable.morentupian);
                    }
                });
        mQueue.add(imgRequest);
    }

    public static void readBitmapViaImageLoader(String link, ImageView ivHead, RequestQueue
            mQueue) {
        ImageLoader.getInstance().displayImage(link, ivHead, MyApplication.options);
    }

    /**
     * Appends param with '&' rather than '?', because UrlConfig's base URLs already open their
     * query with "?r=". Keys and values are URL-encoded as UTF-8 and follow HashMap iteration
     * order, not insertion order. Example: ".../login/dologin" with {phone=138} gives
     * ".../login/dologin&phone=138".
     */
    public static String getUrl(String baseUrl, HashMap<String, String> param) {
        StringBuilder sb = new StringBuilder(baseUrl);
        if (param == null || param.isEmpty()) {
            return sb.toString();
        } else {
            sb.append("&");

            ArrayList<String> keyList = new ArrayList<String>(param.keySet());
            for (int i = 0, keyListLength = keyList.size(); i < keyListLength; i++) {
                String k = keyList.get(i);
                try {
                    sb.append(URLEncoder.encode(k, "UTF-8"));
                    sb.append("=");
                    sb.append(URLEncoder.encode(param.get(k), "UTF-8"));
                    sb.append("&");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

            }

            // Removes the '&' left after the last pair. If no pair could be encoded, it removes
            // the separator added after baseUrl, leaving baseUrl alone.
            sb.deleteCharAt(sb.length() - 1);
            return sb.toString();
        }
    }


    /**
     * data is the raw response text, or null after a network error. state is SUCCESS_HTTP or
     * FAILURE_HTTP. what is the request id given to requestGetOrPost.
     */
    public interface ObserverCallBack {
        public void back(String data, int state, int what);
    }
}

/*
 * Uploads image files to the server as multipart POST requests on a background pool and hands the
 * server's reply back through a listener. A caller builds the body with a getPicEntity overload,
 * registers an OnUploadFileForResultListener, and then calls uploadFile with a type code.
 * uploadFile queues upload on a lazily created pool of three threads; upload picks the endpoint
 * from the type, posts the body and reads the reply; doWorkResult posts the outcome to
 * MyApplication.handler. The timeouts are static, so setTimeOut on any instance changes them for
 * every later upload.
 */
package com.obbero.utils;

import com.obbero.http.UrlConfig;

import android.util.Log;

import com.obbero.xsbyb.MyApplication;

import java.io.File;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URI;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.CharArrayBuffer;

/**
 * UploadFile.java
 * @info 负责多文件或单文件上传处理
 */
public class UploadFile {
	
	/**
	 * Both timeouts are in milliseconds and are read when each upload builds its client, so a
	 * change affects only uploads that start afterwards.
	 */
	private static int CONNECTION_TIME_OUT = 30000;// 连接超时时间
	private static int SOCKET_TIME_OUT = 30000;// socket超时时间
	
	public static String TUPIAN_URL;
	
	/**
	 * These type codes are passed to uploadFile and forwarded unchanged to the listener; only
	 * TYPE_ONE and TYPE_TWO select an endpoint in upload.
	 */
	public static String TYPE_ONE = "1";
	public static String TYPE_TWO = "2";
	public static String TYPE_THTEE = "3";
	
	/**
	 * 设置HTTP链接超时
	 * @param connect
	 * @param socket
	 */
	public void setTimeOut(int connect, int socket) {
		CONNECTION_TIME_OUT = connect;
		SOCKET_TIME_OUT = socket;
	}
	
	/**上传结果回调**/
	private OnUploadFileForResultListener listener;
	/**上传文件**/
	public void uploadFile(final String type,final MultipartEntityBuilder entity) {
		// The pool is created on the first upload and then reused, so at most three uploads from
		// this instance run at once and later ones wait in its queue.
		if (fixedThreadPool == null) {
			fixedThreadPool = Executors.newFixedThreadPool(3);
		}
		
		fixedThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				upload(type,entity);
			}
		});
	}
	
	/**
	 * 文件上传处理
	 */
	private static final String UPLOAD_FILE_TAG = "upload_file_info";
	private void upload(String type,MultipartEntityBuilder entity) {
		DefaultHttpClient client = new DefaultHttpClient();
		HttpPost post = null;
		HttpResponse response = null;
		
		HttpConnectionParams.setConnectionTimeout(client.getParams(),CONNECTION_TIME_OUT);//连接超时
		HttpConnectionParams.setSoTimeout(client.getParams(), SOCKET_TIME_OUT);//读取数据超时
		
		try {
			/****文件上传处理****/
			String url = null;
			// TYPE_ONE selects the first upload endpoint and TYPE_TWO the second; the chosen
			// address goes through UrlConfig.rewrite before use.
			if (TYPE_ONE.equals(type)) {
				url = "https://www.app-server.example/index.php?r=default/login/uploadPic";
			} else if(TYPE_TWO.equals(type)) {
				url = "https://www.app-server.example/index.php?r=default/login/uploadPic_long";
			}
			URI uri = new URI(UrlConfig.rewrite(url));
				
			post = new HttpPost(uri);
			HttpEntity part = entity.build();
			post.setEntity(part);
				
			response = client.execute(post);
			StatusLine status = response.getStatusLine();
			int code = status.getStatusCode();
			HttpEntity resEntity = response.getEntity();
			
			Log.i(UPLOAD_FILE_TAG, String.valueOf(code));

			if (code == HttpStatus.SC_OK) {// 判断访问网络是否成功
				// The content length is only a starting capacity for the buffer, which grows as
				// chars are appended; an unknown length arrives as -1 and becomes 4096.
				int len = (int) resEntity.getContentLength();

				if (len < 0) {
					len = 4096;
				}

				Reader reader = new InputStreamReader(resEntity.getContent());

				CharArrayBuffer buffer = new CharArrayBuffer(len);
				char[] tmp = new char[1024];
				int l;

				while ((l = reader.read(tmp)) != -1) {
					buffer.append(tmp, 0, l);
				}
				Log.e(UPLOAD_FILE_TAG, "content:"+ buffer.toString() + url);
				doWorkResult(buffer.toString(), true,type);
				// Returning here stops the failure callback below from also firing; the finally
				// block still shuts the client down.
				return ;
			}
			
			doWorkResult(null, false,type);
		} catch (Exception e) {
			Log.e(UPLOAD_FILE_TAG, e.toString());
			// Any failure, from building the URI to reading the body, reports null with
			// isUploadSuccess false and the same type.
			doWorkResult(null, false,type);
		} finally {
			client.getConnectionManager().shutdown();//关闭链接
		}
	}
	
	//线程池
	private ExecutorService fixedThreadPool;
	/**
	 * 返回结果的处理界面
	 * @param result
	 */
	private void doWorkResult(final String result, final boolean isUploadSuccess,final String type) {
		// With no listener set, the result is dropped; otherwise the callback runs on
		// MyApplication.handler's thread, not on the pool thread.
		if (listener != null) {
			MyApplication.handler.post(new Runnable() {
				@Override
				public void run() {
					listener.onResultListener(result, isUploadSuccess,type);
				}
			});
		}
	}
	
	/**
	 * 上传结果回调
	 */
	public interface OnUploadFileForResultListener {
		public void onResultListener(String requestResult, boolean isUploadSuccess,String type);
	}
	
	/**
	 * 设置上传结果回调监听事件
	 * 
	 * @param listenr
	 */
	public void setListener(OnUploadFileForResultListener listenr) {
		this.listener = listenr;
	}
	
	/**
	 * 移除监听
	 */
	public void removeListener() {
		this.listener = null;
	}
	
	/**
	 * 获取mutilpart文件内容
	 * @param file 图片文件
	 * @return
	 */
	public MultipartEntityBuilder getPicEntity(File file,String type) {
		MultipartEntityBuilder entity = MultipartEntityBuilder.create();
		entity.addBinaryBody("pic", file);
		entity.addTextBody("type", type);
		
		String id=MyApplication.getInstance().getUserinfobean().getUser_id();
		// The user id is sent only for type "1"; other types send just the file and the type
		// field.
		if("1".equals(type)){
			entity.addTextBody("id", id);
		}

		
		return entity;
	} 
	
	public MultipartEntityBuilder getPicEntity(ArrayList<File> files,String type) {
		MultipartEntityBuilder entity = MultipartEntityBuilder.create();
		int i=0;
		for(File item : files){
			// Each file gets an indexed field name, so two files become pic[0] and pic[1]; the id
			// field is always sent empty here.
			entity.addBinaryBody("pic["+i+"]", item);
			i++;
		}	
		entity.addTextBody("type", type);
		entity.addTextBody("id", "");
		
		return entity;
	} 
}

/*
 * Stand-in for the Easemob IM SDK, which cannot be had here: only the members this app calls.
 */
package com.easemob;

public interface EMCallBack {
	void onSuccess();

	void onProgress(int progress, String status);

	void onError(int code, String message);
}

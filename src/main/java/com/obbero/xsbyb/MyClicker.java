/*
 * Callback for taps and long presses on a view, with an index.
 */
package com.obbero.xsbyb;

import android.view.View;

//自定义单击事件监听
public interface MyClicker
{
	void myClick(View v, int index);
	void myLongClick(View v, int index);
}

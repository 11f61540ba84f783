package com.obbero.xsbyb;

import com.easemob.applib.controller.HXSDKHelper;

/**
 * 本应用的环信帮助类
 */
public class DemoHXSDKHelper extends HXSDKHelper {
}

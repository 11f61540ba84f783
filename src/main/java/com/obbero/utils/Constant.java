/*
 * Intent keys and fixed values shared across screens, used exactly as written.
 */
package com.obbero.utils;

public class Constant {
	/** 页面标题的 intent 键 */
	public static final String DATA = "title";
	/** 网页地址的 intent 键 */
	public static final String URL = "url";
	/** 管理员的 uid */
	public static final String GLY_ID = "1";
	/** 资讯文章页 */
	public static final String IV_DATAFIVE = "https://www.service.example/index.php?r=default/ring/article";
	/** 外部存储上的应用目录 */
	public static final String SDCARD_PATH = "xsbyb";
}

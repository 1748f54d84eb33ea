package com.example.lazycatbusiness.util;

/**
 * 常量：偏好设置的键、打开网页界面时 Intent 附带数据的键，以及网络请求失败时给用户看的提示语。
 */
public class Constants {

	/** 服务器返回的最新版本号（偏好设置的键） */
	public static final String VERSION = "version";

	/** 网页界面的标题 */
	public static final String WEBTITLE = "webtitle";
	/** 网页界面要打开的地址 */
	public static final String WEBURL = "weburl";
	/** 网页界面的附带标识（退款单的状态） */
	public static final String WEBID = "webid";

	/** 连接超时 */
	public static final String CONN_TIMEOUT = "连接超时，请稍后再试";
	/** 找不到服务器 */
	public static final String UNKNOWN_HOST = "无法连接服务器，请检查网络";
	/** 读写数据出错 */
	public static final String IO_ERR = "网络异常，请稍后再试";
	/** 其他错误（如返回的数据无法解析） */
	public static final String EXCEPTION_ERR = "数据异常，请稍后再试";
}

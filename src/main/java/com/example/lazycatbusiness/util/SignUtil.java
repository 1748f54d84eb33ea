/*
 * Builds signatures by hashing a fixed key prefix joined to the input with ToolsUtil.getStringMD5.
 * getSign lowercases the uid and uses a default username when it is empty; Sign hashes its input
 * unchanged.
 */
package com.example.lazycatbusiness.util;

public class SignUtil {

	private static final String TEXT_PUBLIC_KEY = "YOUR_TEXT_PUBLIC_KEY";
	private static final String PUBLIC_KEY = "YOUR_PUBLIC_KEY";

	/**
	 * 默认登陆的用户名
	 */
	private final static String DEFAULT_USERNAME = "@NOTLOGIN4558965222545";

	public static String getSign(String uid) {
		return StringUtil.isEmpty(uid) ? ToolsUtil.getStringMD5(TEXT_PUBLIC_KEY + DEFAULT_USERNAME.toLowerCase()) : ToolsUtil.getStringMD5(TEXT_PUBLIC_KEY + uid.toLowerCase());
	}

	public static String Sign(String origin){
		return ToolsUtil.getStringMD5(TEXT_PUBLIC_KEY+origin);
	}
	
}

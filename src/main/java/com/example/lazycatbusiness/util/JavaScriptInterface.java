/*
 * Holds the given Context for an object meant for WebView scripts; it declares no methods.
 */
package com.example.lazycatbusiness.util;

import android.content.Context;

/**
 * 供WebView中的JS调用的Java对象
 */
public class JavaScriptInterface {

	private Context mContext;
	public JavaScriptInterface(Context mContext) {
		this.mContext=mContext;
	}
	
}

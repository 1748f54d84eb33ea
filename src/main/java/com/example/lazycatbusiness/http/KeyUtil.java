/*
 * Computes the sign2 request signature by hashing, with ToolsUtil.getStringMD5, a fixed public
 * key, the private key saved under "privatekey" and the lowercased login name, concatenated in
 * that order.
 */
package com.example.lazycatbusiness.http;

import android.annotation.SuppressLint;
import android.content.Context;

import com.example.lazycatbusiness.util.ToolsUtil;
import com.example.lazycatbusiness.util.PreferencesUtils;

/**
 * 参数签名的秘钥，和公钥
 *
 */
@SuppressLint("DefaultLocale") public class KeyUtil
{
    private static final String DEFAULT_USERNAME = "@NOTLOGIN4558965222545";
    private static String private_KEY;
    private static final String PUBLIC_KEY = "YOUR_PUBLIC_KEY";

    /**
     * 获取本地秘钥
     * @param loginName 登录名
     */

    public static String getSign(String loginName, Context _context)
    {
        // Reread from preferences on every call, so a newly saved key applies at once.
        private_KEY = PreferencesUtils.getString(_context, "privatekey");

        // 登录名转换为小写后参与签名
        return ToolsUtil.getStringMD5(PUBLIC_KEY + private_KEY + loginName.toLowerCase());
    }

}

/*
 * Checks that KeyUtil.getSign hashes the public key, then the privatekey saved in preferences,
 * then the lowercased name: saving k9 and signing LazyCat must give the MD5 of YOUR_PUBLIC_KEY +
 * k9 + lazycat.
 */
package com.example.lazycatbusiness.http;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.example.lazycatbusiness.AppTestBase;
import com.example.lazycatbusiness.util.PreferencesUtils;
import com.example.lazycatbusiness.util.ToolsUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class KeyUtilTest extends AppTestBase {

	@Test
	public void signsWithTheSavedKeyAndTheLowerCasedName() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		PreferencesUtils.putString(app, "privatekey", "k9");
		assertEquals(ToolsUtil.getStringMD5("YOUR_PUBLIC_KEY" + "k9" + "lazycat"), KeyUtil.getSign("LazyCat", app));
	}
}

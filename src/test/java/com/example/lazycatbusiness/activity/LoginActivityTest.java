/*
 * Drives the login screen with typed credentials, then checks the toast, the next started screen
 * and the saved preferences.
 */
package com.example.lazycatbusiness.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.example.lazycatbusiness.AppTestBase;
import com.example.lazycatbusiness.util.PreferencesUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class LoginActivityTest extends AppTestBase {

	/**
	 * Each call opens a new login screen and returns the latest toast once the click and the reply
	 * have settled.
	 */
	private String login(String name, String password) throws Exception {
		LoginActivity login = start(LoginActivity.class);
		((EditText) login.findViewById(R.id.et_tel)).setText(name);
		((EditText) login.findViewById(R.id.et_psw)).setText(password);
		login.findViewById(R.id.iv_login).performClick();
		settle();
		return toast();
	}

	@Test
	public void signingInSavesTheShopAndOpensMain() throws Exception {
		login("lazycat", "123456");
		// nextStarted removes the recorded intent it returns, so it can be read only once.
		assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
		// Both the "login" flag and "Shopname" come from the successful sign-in.
		assertTrue(PreferencesUtils.getBoolean(RuntimeEnvironment.getApplication(), "login"));
		assertEquals("懒猫便利店", PreferencesUtils.getString(RuntimeEnvironment.getApplication(), "Shopname"));
	}

	@Test
	public void emptyFieldsAndWrongPasswordAreRefused() throws Exception {
		// Each call opens a new screen, so the refusal toasts of separate attempts do not affect
		// one another.
		assertEquals("用户名不能为空", login("", "123456"));
		assertEquals("密码不能为空", login("lazycat", ""));
		assertEquals("用户名或密码错误", login("lazycat", "wrong"));
		// the password travels whole: the part after & is not dropped
		assertEquals("用户名或密码错误", login("lazycat", "123456&x"));
		// Null shows that none of the four attempts opened another screen.
		assertNull(nextStarted());
	}
}

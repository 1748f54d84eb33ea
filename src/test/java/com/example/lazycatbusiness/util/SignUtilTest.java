/*
 * Checks that SignUtil.getSign hashes the text public key plus the lowercased uid, and that an
 * empty uid uses a fixed default name.
 */
package com.example.lazycatbusiness.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SignUtilTest {

	@Test
	public void emptyUidSignsAsTheDefaultUser() {
		assertEquals(ToolsUtil.getStringMD5("YOUR_TEXT_PUBLIC_KEY" + "@notlogin4558965222545"), SignUtil.getSign(""));
		assertEquals(ToolsUtil.getStringMD5("YOUR_TEXT_PUBLIC_KEY" + "bob"), SignUtil.getSign("Bob"));
	}
}

package com.example.lazycatbusiness;

import static org.junit.Assert.assertNotNull;

import com.example.lazycatbusiness.activity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
	@Test
	public void welcomeInflates() {
		assertNotNull(Robolectric.buildActivity(WelcomeActivity.class).setup().get());
	}
}

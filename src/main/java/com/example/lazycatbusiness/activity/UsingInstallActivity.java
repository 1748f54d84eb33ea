/*
 * Shows the activity_usinginstall layout and adds no behaviour beyond BaseActivity.
 */
package com.example.lazycatbusiness.activity;

import android.os.Bundle;

public class UsingInstallActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_usinginstall);
	}

}

/*
 * Shows the about screen from its layout and does nothing beyond inflating it.
 */
package com.torririo.android.zsdx.activity.my;

import android.os.Bundle;

import com.torririo.android.zsdx.R;
import com.torririo.android.zsdx.base.BaseActivity;

public class AboutActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);
	}
}

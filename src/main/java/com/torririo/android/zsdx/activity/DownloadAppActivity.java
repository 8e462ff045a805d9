/*
 * Confirmation screen for downloading a file whose address arrives as the "url" intent extra.
 * Cancel closes the screen; confirm starts the download through SDCardUtils and then closes it,
 * but only when an SD card is present.
 */
package com.torririo.android.zsdx.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.torririo.android.utils.SDCardUtils;
import com.torririo.android.utils.T;
import com.torririo.android.zsdx.R;
import com.torririo.android.zsdx.base.BaseActivity;

/**
 * 下载程序
 * 
 */
public class DownloadAppActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Stays empty when the activity is started without extras. getString can also give null if the
	 * bundle lacks the "url" key.
	 */
	private String downloadUrl = "";
	private Button cancelButton;
	private Button confirmButton;

	/**
	 * 初始化控件
	 */
	private void initViews() {
		cancelButton = (Button) findViewById(R.id.btn_cancel);
		confirmButton = (Button) findViewById(R.id.btn_confirm);
		cancelButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btn_cancel:
				this.finish();
				break;
			case R.id.btn_confirm:
				if (SDCardUtils.sdCardExist()) {
					SDCardUtils.begainDownload(downloadUrl);
					this.finish();
				} else {
					// Without an SD card the screen stays open, so the user can fix the card and
					// press confirm again.
					T.showShort(getApplicationContext(), "SD卡不可用，请检查SD卡是否正确安装！");
				}
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_download_app);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null)
			downloadUrl = bundle.getString("url");
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		downloadUrl = null;
		confirmButton = null;
		cancelButton = null;
	}
}

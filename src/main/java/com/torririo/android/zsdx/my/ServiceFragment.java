/*
 * Shows the service page and opens a screen for each of its three rows: course search, questions
 * and answers, or a web page with help. The fragment itself is the click listener, and onClick
 * picks the target from the tapped view's id.
 */
package com.torririo.android.zsdx.my;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torririo.android.zsdx.R;
import com.torririo.android.zsdx.activity.content.WebContentActivity;
import com.torririo.android.zsdx.activity.serve.QuestionAndAnsweringActivity;
import com.torririo.android.zsdx.activity.serve.SearchActivity;
import com.torririo.android.zsdx.client.PubData;

/**
 * 服务界面：课程搜索、问答、帮助
 */
public class ServiceFragment extends Fragment implements View.OnClickListener {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_service, container, false);
		view.findViewById(R.id.llyt_search).setOnClickListener(this);
		view.findViewById(R.id.llyt_qa).setOnClickListener(this);
		view.findViewById(R.id.llyt_web).setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.llyt_search:
			intent = new Intent(getActivity(), SearchActivity.class);
			break;
		case R.id.llyt_qa:
			intent = new Intent(getActivity(), QuestionAndAnsweringActivity.class);
			break;
		// Only llyt_web reaches this branch, since only three views get the listener; it opens
		// WebContentActivity with a title and the help page under the configured base url.
		default:
			intent = new Intent(getActivity(), WebContentActivity.class);
			intent.putExtra("title", "帮助");
			intent.putExtra("url", PubData.ZSDX_BASE_URL + "help.html");
			break;
		}
		startActivity(intent);
	}
}

/*
 * Shows a pull-able list built from five identical strings through IAdapter and TextItemBinder;
 * onCreate fills the data and builds the adapter before initViews attaches it, and onDestroy drops
 * every reference.
 */
package com.torririo.android.zsdx.activity.serve;

import android.os.Bundle;

import com.torririo.android.zsdx.R;
import com.torririo.android.zsdx.adapter.IAdapter;
import com.torririo.android.zsdx.adapter.ItemBinder;
import com.torririo.android.zsdx.binder.TextItemBinder;
import com.torririo.android.zsdx.base.BaseActivity;
import com.evranex.android.widget.view.pullableview.PullableListView;

import java.util.ArrayList;
import java.util.List;

public class QuestionAndAnsweringActivity extends BaseActivity {

	private PullableListView listView;
	private IAdapter adapter;
	private ItemBinder binder;
	private List<String> items = new ArrayList<String>();

	private void initViews() {
		listView = (PullableListView) findViewById(R.id.list_view);
		listView.setAdapter(adapter);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_view);
		binder = new TextItemBinder();
		
		items.add("aaaa");
		items.add("aaaa");
		items.add("aaaa");
		items.add("aaaa");
		items.add("aaaa");
		// TextItemBinder ignores the strings' text and writes the same label on each row.
		adapter = new IAdapter(this, binder, items);
		
		// Must come after the adapter is built, since initViews hands adapter to setAdapter.
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		listView = null;
		items = null;
		adapter = null;
		binder = null;
	}
}

/*
 * Checks SimpleTreeAdapter on a six-node unit tree given children first: which rows show, their
 * indent, their expand or collapse icon and whether the icon view is visible, and how taps open
 * and close subtrees. tree builds the list for an expand level, shown renders the visible rows as
 * one string, click taps a row, and each tap is logged in clicked as id@position.
 */
package com.evranex.android.widget.view.treelist;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import com.torririo.android.zsdx.AppTestSupport;
import com.torririo.android.zsdx.R;
import com.torririo.android.zsdx.adapter.SimpleTreeAdapter;
import com.torririo.android.zsdx.model.UnitTree;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class TreeListViewAdapterTest extends AppTestSupport {

	private final List<String> clicked = new ArrayList<>();

	private static UnitTree node(String id, String parentId, int level) {
		UnitTree node = new UnitTree();
		node.setId(id);
		node.setParentID(parentId);
		node.setLevel(level);
		node.setText(id);
		node.setBoxText("");
		return node;
	}

	/** The unit's flat rows, children listed before their parents. */
	private ListView tree(int expandLevel) {
		// Levels run from 1 to 3 and a1a comes before a1, b1 before b, so the adapter has to order
		// each node under its parent.
		List<UnitTree> rows = Arrays.asList(node("a1a", "a1", 3), node("a1", "a", 2), node("a", "u", 1), node("b1", "b", 2),
				node("a2", "a", 2), node("b", "u", 1));
		ListView list = new ListView(context());
		SimpleTreeAdapter adapter = new SimpleTreeAdapter(list, context(), new ArrayList<>(rows), expandLevel);
		adapter.setOnTreeNodeClickListener((node, position) -> clicked.add(node.getId() + "@" + position));
		list.setAdapter(adapter);
		return list;
	}

	private static String shown(ListView list) {
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			UnitTree node = (UnitTree) list.getAdapter().getItem(i);
			// Each row becomes icon, id, a ! if the icon view's visibility disagrees with having
			// an icon, then the left padding; -a:30 is an expanded a indented 30.
			String icon = node.getIcon() == TreeUtils.ICON_EXPAND ? "-" : node.getIcon() == TreeUtils.ICON_COLLAPSE ? "+" : "";
			boolean iconShown = row.findViewById(R.id.id_treenode_icon).getVisibility() == View.VISIBLE;
			out.append(icon).append(node.getId()).append(iconShown == icon.isEmpty() ? "!" : "").append(':')
					.append(row.getPaddingLeft()).append(' ');
		}
		return out.toString();
	}

	private void click(ListView list, int position) {
		list.performItemClick(null, position, position);
	}

	@Test
	public void nodesFollowTheirParentsAndOpenBelowTheExpandLevel() {
		// Nodes below the expand level open: at 2 only a and b do, so a1 stays folded and a1a is
		// hidden; padding grows by 30 per level, and leaves have no icon.
		assertEquals("-a:30 +a1:60 a2:60 -b:30 b1:60 ", shown(tree(2)));
		assertEquals("-a:30 -a1:60 a1a:90 a2:60 -b:30 b1:60 ", shown(tree(5)));
		assertEquals("+a:30 +b:30 ", shown(tree(1)));
		// A null node list gives zero rows.
		assertEquals(0, new SimpleTreeAdapter(new ListView(context()), context(), null, 5).getCount());
	}

	@Test
	public void aTapTogglesTheWholeSubtreeAndKeepsInnerState() {
		ListView list = tree(5);
		// From the fully open tree, row 1 folds a1, then row 0 folds a, hiding a1 and a2 with it.
		click(list, 1);
		click(list, 0);
		assertEquals("+a:30 -b:30 b1:60 ", shown(list));
		// Reopening a brings a1 back still folded, so inner nodes keep their state.
		click(list, 0);
		assertEquals("-a:30 +a1:60 a2:60 -b:30 b1:60 ", shown(list));
		// Row 2 is the leaf a2: the tap reaches the listener but changes nothing.
		click(list, 2);
		assertEquals("-a:30 +a1:60 a2:60 -b:30 b1:60 ", shown(list));
		// Row 3 is now b, which folds; row 1 then reopens a1 and a1a shows again.
		click(list, 3);
		click(list, 1);
		assertEquals("-a:30 -a1:60 a1a:90 a2:60 +b:30 ", shown(list));
		// Every tap reaches the listener, leaves included, with the position the row had when
		// tapped.
		assertEquals(Arrays.asList("a1@1", "a@0", "a@0", "a2@2", "b@3", "a1@1"), clicked);
	}
}

package com.torririo.android.zsdx.activity.mycourse;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;

/** Reads the latest dialog as a user sees it and presses its buttons by their text. */
final class Dialogs {

	/** The texts of the latest dialog, each followed by '|'. */
	static String texts() {
		StringBuilder out = new StringBuilder();
		for (TextView view : views(ShadowDialog.getLatestDialog().getWindow().getDecorView(), new java.util.ArrayList<>())) {
			out.append(view.getText()).append('|');
		}
		return out.toString();
	}

	static void press(String text) {
		for (TextView view : views(ShadowDialog.getLatestDialog().getWindow().getDecorView(), new java.util.ArrayList<>())) {
			if (view instanceof Button && view.getText().toString().equals(text)) {
				view.performClick();
				return;
			}
		}
		throw new AssertionError("no button " + text);
	}

	private static java.util.List<TextView> views(View view, java.util.List<TextView> out) {
		if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
			out.add((TextView) view);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				views(((ViewGroup) view).getChildAt(i), out);
			}
		}
		return out;
	}
}

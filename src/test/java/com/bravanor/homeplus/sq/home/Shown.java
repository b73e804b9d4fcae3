package com.bravanor.homeplus.sq.home;

import android.app.Activity;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.bravanor.homeplus.sq.R;

/** What the user sees in the windows on screen: popups and dialogs included. */
final class Shown {
	private Shown() {
	}

	@SuppressWarnings("unchecked")
	static <T extends View> T view(int id) {
		for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
			View v = root.findViewById(id);
			if (v != null && v.isShown()) {
				return (T) v;
			}
		}
		return null;
	}

	/** The text of the title bar's message banner, or null when none shows. */
	static String message() {
		TextView t = view(R.id.message_text);
		return t == null ? null : t.getText().toString();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static String title(Activity activity) {
		return text(activity, R.id.navigation_middle_node);
	}
}

package com.bravanor.homeplus.sq.home;

import android.app.Activity;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.bravanor.homeplus.sq.BaseActivity;
import com.bravanor.homeplus.sq.R;
import com.bravanor.homeplus.sq.widget.NavigationBar;

import java.lang.reflect.Field;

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

	/** Whether a title bar's message banner shows the text. */
	static boolean says(String text) {
		for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
			View v = root.findViewById(R.id.message_text);
			if (v != null && v.isShown() && text.equals(((TextView) v).getText().toString())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The text the title bar's message banner last showed. Its popup, shown while a pulled list
	 * springs back, does not always reach Robolectric's window list, so the text is read from the bar.
	 */
	static String banner(BaseActivity activity) {
		try {
			Field field = NavigationBar.class.getDeclaredField("messageTextView");
			field.setAccessible(true);
			return ((TextView) field.get(activity.getNavigationBar())).getText().toString();
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static String title(Activity activity) {
		return text(activity, R.id.navigation_middle_node);
	}
}

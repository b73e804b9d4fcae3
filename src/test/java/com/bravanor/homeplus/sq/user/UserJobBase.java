package com.bravanor.homeplus.sq.user;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bravanor.homeplus.sq.JobTestBase;
import com.bravanor.homeplus.sq.R;
import com.bravanor.homeplus.sq.common.utils.SharedUtil;
import com.bravanor.homeplus.sq.home.App;

/** Steps the account screens share: typing, the banner under the title bar, picking the seed community. */
abstract class UserJobBase extends JobTestBase {

	protected static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	protected static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/** Waits until the title bar's banner (NavigationBar.showMessage) reads the text. */
	protected void waitForMessage(String text) {
		waitFor(() -> {
			PopupWindow p = shadowOf(app).getLatestPopupWindow();
			return p != null && text.equals(((TextView) p.getContentView().findViewById(R.id.message_text)).getText().toString());
		});
	}

	/** A registered account with no stored session (logged out). */
	protected void registered(String phone, String password) {
		signIn(phone, password);
		SharedUtil.clear(app);
		App.reset();
	}

	protected static void clickRow(ListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/** In the started CommunityActivity: waits for the list, ticks one row (row 0 is a district) and taps "完成". */
	protected CommunityActivity chooseCommunity(int row) {
		CommunityActivity community = launch(CommunityActivity.class, waitForStarted(CommunityActivity.class));
		ListView list = community.findViewById(R.id.community_list);
		waitFor(() -> list.getCount() > row);
		clickRow(list, row);
		click(community, R.id.navigation_right_node1);
		return community;
	}

	/** For a screen that asked CityActivity for a community: taps the city, chooses the community, hands the result back. */
	protected void pickCommunityFor(Activity caller) {
		Intent cityIntent = waitForStarted(CityActivity.class);
		CityActivity city = launch(CityActivity.class, cityIntent);
		clickRow((ListView) ((ViewGroup) city.findViewById(R.id.city_list)).getChildAt(0), 0);
		chooseCommunity(1);
		assertTrue(city.isFinishing());
		shadowOf(caller).receiveResult(cityIntent, shadowOf(city).getResultCode(), shadowOf(city).getResultIntent());
	}
}

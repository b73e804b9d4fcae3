/*
 * Checks the city and community pickers end to end under Robolectric. The first test opens
 * CityActivity as the home screen does, uses the side-bar letter index, steps into
 * CommunityActivity, and ticks a community before saving. It then reads the saved user from
 * SharedUtil and looks for the broadcast that tells home to change community. The second test
 * sends only the save request to a local HTTP server whose reply carries a message, and checks
 * that the refresh flags on App are still set.
 */
package com.bravanor.homeplus.sq.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.bravanor.homeplus.sq.R;
import com.bravanor.homeplus.sq.common.utils.JacksonUtil;
import com.bravanor.homeplus.sq.common.utils.SharedUtil;
import com.bravanor.homeplus.sq.cst.UrlCst;
import com.bravanor.homeplus.sq.home.App;
import com.bravanor.homeplus.sq.user.response.UserResponse;
import com.bravanor.homeplus.sq.widget.stickylist.SideBar;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class CommunityTest extends UserJobBase {

	@Test
	public void choiceFromHomeIsSavedAndHomeReloads() {
		signIn("13700000006", "secret6");
		CityActivity city = launch(CityActivity.class, new Intent().putExtra("from", "home"));
		// When opened from home the back arrow is hidden and onKeyDown returns false for BACK, so
		// the screen does not consume the key itself.
		assertEquals(View.GONE, city.findViewById(R.id.navigation_left_node).getVisibility());
		assertFalse(city.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		// The city ListView is the first child of the city_list container; rows are built straight
		// from its adapter, so the test does not depend on what has been laid out.
		ListView cities = (ListView) ((ViewGroup) city.findViewById(R.id.city_list)).getChildAt(0);
		View row = cities.getAdapter().getView(0, null, cities);
		assertEquals("X", ((TextView) row.findViewById(R.id.header)).getText().toString());
		assertEquals("西安", ((TextView) row.findViewById(R.id.community_name)).getText().toString());

		SideBar bar = city.findViewById(R.id.sideBar);
		// The bar is read as 26 equal letter bands; X is the 24th (index 23), spanning 23/26 to
		// 24/26 of the height, so 23.5/26 touches its middle.
		float y = bar.getHeight() * 23.5f / 26; // the letter X
		bar.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, y, 0));
		TextView letter = city.findViewById(R.id.show);
		assertEquals(View.VISIBLE, letter.getVisibility());
		assertEquals("X", letter.getText().toString());

		// clickRow hands performItemClick a freshly built row, which is enough for the item
		// listener to start CommunityActivity with the city name and "from".
		clickRow(cities, 0);
		Intent started = waitForStarted(CommunityActivity.class);
		assertEquals("西安", started.getStringExtra("cityName"));
		assertEquals("home", started.getStringExtra("from"));
		CommunityActivity community = launch(CommunityActivity.class, started);
		ListView list = community.findViewById(R.id.community_list);
		waitFor(() -> list.getCount() > 0);
		View district = list.getAdapter().getView(0, null, list);
		assertEquals("雁塔区", ((TextView) district.findViewById(R.id.community_district_name)).getText().toString());
		// Row 0 is a district header, so its community-name part is hidden.
		assertEquals(View.GONE, district.findViewById(R.id.community_name_parent).getVisibility());
		// Pressing the right node before any community is ticked only shows the banner and saves
		// nothing.
		click(community, R.id.navigation_right_node1);
		waitForMessage("请选择小区");

		// Ticking a row gives its state view a background; row 2 ends up saved as community "2".
		clickRow(list, 2);
		assertTrue(list.getAdapter().getView(2, null, list).findViewById(R.id.community_state).getBackground() != null);
		click(community, R.id.navigation_right_node1);
		waitFor(community::isFinishing);
		// Saving finishes both pickers, CityActivity as well, so control returns to the screen
		// that opened the city list.
		assertTrue(city.isFinishing());
		UserResponse user = JacksonUtil.toObject(SharedUtil.getString(app, "user"), UserResponse.class);
		assertEquals("2", user.getCommunityId());
		assertEquals("曲江新城", user.getCommunityName());
		assertTrue(shadowOf(app).getBroadcastIntents().stream()
				.anyMatch(i -> "com.bravanor.homeplus.sq.ACTION_HOME_CHANGE_COMMUNITY".equals(i.getAction())));
	}

	@Test
	public void savedWithAMessageLaterScreensStillReload() throws Exception {
		signIn("13700000007", "secret7");
		// The reply has status 200, a non-empty message and communityId at the top level; the test
		// checks that the app still counts this as a save.
		byte[] body = "{\"status\":\"200\",\"message\":\"修改成功\",\"communityId\":\"2\",\"data\":{}}".getBytes(StandardCharsets.UTF_8);
		// Port 0 lets the OS choose a free port, read back below through getAddress().getPort().
		HttpServer saved = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		saved.createContext("/", ex -> {
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		saved.start();
		// Only MODIFY_USER_INFO is redirected; the community list still has to load for the wait
		// on list.getCount() to pass.
		UrlCst.MODIFY_USER_INFO = "http://127.0.0.1:" + saved.getAddress().getPort() + "/";
		try {
			CommunityActivity community = launch(CommunityActivity.class, new Intent().putExtra("cityName", "西安").putExtra("from", "home"));
			ListView list = community.findViewById(R.id.community_list);
			waitFor(() -> list.getCount() > 2);
			clickRow(list, 2);
			click(community, R.id.navigation_right_node1);
			waitFor(community::isFinishing);
			// Both static flags must be set after the save for later screens to reload.
			assertTrue(App.isRefreshFunctionCode && App.isRefreshSquare);
		} finally {
			// stop(0) closes the local server at once, even when an assertion above failed.
			saved.stop(0);
		}
	}
}

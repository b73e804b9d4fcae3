package com.bravanor.homeplus.sq.shopcar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bravanor.homeplus.sq.JobTestBase;
import com.bravanor.homeplus.sq.R;
import com.bravanor.homeplus.sq.common.utils.SharedUtil;
import com.bravanor.homeplus.sq.cst.Cst;
import com.bravanor.homeplus.sq.home.service.CommunityService;

/** Function codes, banners and dial intents, shared by the shop/maintain and car tests. */
abstract class ShopCarTestBase extends JobTestBase {

	/** Fetches COMMUNITY_INFO and caches the reply as HomeFragment does (community 1: codes 1,6,8; 2: none of them). */
	protected void community(String communityId) {
		SharedUtil.putString(app, Cst.FUNCTION_CODE, call(l -> new CommunityService(app).communityInfo(communityId, l)));
	}

	/** Waits for the screen's title bar to show the text in its message banner. */
	protected void waitForBanner(Activity screen, String text) {
		waitFor(() -> {
			PopupWindow popup = shadowOf(app).getLatestPopupWindow();
			return popup != null && popup.isShowing() && popup.getContentView().getContext() == screen
					&& text.equals(((TextView) popup.getContentView().findViewById(R.id.message_text)).getText().toString());
		});
	}

	protected void assertDialed(String phone) {
		Intent[] call = new Intent[1];
		waitFor(() -> (call[0] = shadowOf(app).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_CALL, call[0].getAction());
		assertEquals("tel:" + phone, call[0].getDataString());
	}
}

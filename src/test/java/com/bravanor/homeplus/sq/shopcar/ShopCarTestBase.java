package com.bravanor.homeplus.sq.shopcar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bravanor.homeplus.sq.JobTestBase;
import com.bravanor.homeplus.sq.R;

/** Function codes, banners and dial intents, shared by the shop/maintain and car tests. */
abstract class ShopCarTestBase extends JobTestBase {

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

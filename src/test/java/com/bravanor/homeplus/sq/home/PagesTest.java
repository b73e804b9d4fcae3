package com.bravanor.homeplus.sq.home;

import static com.bravanor.homeplus.sq.home.Shown.text;
import static com.bravanor.homeplus.sq.home.Shown.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.bravanor.homeplus.sq.JobTestBase;
import com.bravanor.homeplus.sq.R;
import com.bravanor.homeplus.sq.buy.HomePlusBuyActivity;
import com.bravanor.homeplus.sq.cst.UrlCst;
import com.bravanor.homeplus.sq.maintain.HomePlusMaintainActivity;

import org.junit.Test;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Web pages, the e-buy page and the screens only started by hand. */
public class PagesTest extends JobTestBase {

	private String loaded(String url) {
		WebContainerActivity web = launch(WebContainerActivity.class, new Intent(app, WebContainerActivity.class).putExtra("url", url));
		return shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl();
	}

	@Test
	public void webPagesLoadTheirUrlOrTheErrorPage() throws Exception {
		// An empty url loads the bundled error page instead; the asset itself is then read to
		// confirm its text.
		assertEquals("file:///android_asset/error.html", loaded(""));
		try (InputStream in = app.getAssets().open("error.html")) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("页面无法打开"));
		}
		String orders = UrlCst.ROOT_URL + "/mobileh5/buyings.html?uid=1";
		assertEquals(orders, loaded(orders));
		// Fetches the orders URL from the test itself to check that the page it points at is
		// served with the expected heading.
		try (InputStream in = new URL(orders).openStream()) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("我的订单"));
		}
	}

	@Test
	public void eBuyLinkOpensItsPageAndHandStartedScreensShowTheirLayouts() {
		PropertyPayActivity pay = launch(PropertyPayActivity.class, new Intent(app, PropertyPayActivity.class));
		assertEquals("物业缴费", title(pay));
		pay.forwardToActivity("view://eBuy?from=pay", true);
		Intent buy = waitForStarted(HomePlusBuyActivity.class);
		assertEquals("pay", buy.getStringExtra("from"));
		HomePlusBuyActivity page = launch(HomePlusBuyActivity.class, buy);
		assertEquals("家加易买", title(page));
		assertTrue(text(page, R.id.desc).startsWith("家加易买"));
		HomeExpressActivity express = launch(HomeExpressActivity.class, new Intent(app, HomeExpressActivity.class));
		// The express screen is checked only for having set a content view.
		assertTrue(((ViewGroup) express.findViewById(android.R.id.content)).getChildCount() > 0);
	}

	@Test
	public void viewLinkWithAnEmptyQueryOpensItsScreen() {
		// A trailing ? with nothing after it must still open the maintain screen.
		launch(PropertyPayActivity.class, new Intent(app, PropertyPayActivity.class)).forwardToActivity("view://maintain?", true);
		waitForStarted(HomePlusMaintainActivity.class);
	}
}

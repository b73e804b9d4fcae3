/*
 * Robolectric tests for the repair-call screen, the property office screen, and the shop category
 * and shop list screens. Most tests sign in, cache a community id and launch a screen. They then
 * click through it and check the dialogs, toasts, title-bar banners and started intents that
 * follow. Community "1" is used where the features are expected to work, and community "2" where
 * the unavailable cover is expected. Some tests reassign static UrlCst endpoints before clicking,
 * so that the screen's next request goes to another address.
 */
package com.bravanor.homeplus.sq.shopcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bravanor.homeplus.sq.R;
import com.bravanor.homeplus.sq.common.utils.SharedUtil;
import com.bravanor.homeplus.sq.cst.UrlCst;
import com.bravanor.homeplus.sq.home.BigPicActivity;
import com.bravanor.homeplus.sq.maintain.AlertActivity;
import com.bravanor.homeplus.sq.maintain.HomePlusMaintainActivity;
import com.bravanor.homeplus.sq.maintain.PropertyRepairActivity;
import com.bravanor.homeplus.sq.message.MessageActivity;
import com.bravanor.homeplus.sq.setting.SettingActivity;
import com.bravanor.homeplus.sq.user.ShopCategoryActivity;
import com.bravanor.homeplus.sq.user.ShopListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class MaintainShopTest extends ShopCarTestBase {

	/**
	 * Clicks the call button as soon as the screen is up. The screen is returned so callers can
	 * read its views or wait for its banner.
	 */
	private HomePlusMaintainActivity callRepair() {
		HomePlusMaintainActivity screen = launch(HomePlusMaintainActivity.class, new Intent());
		screen.findViewById(R.id.call_professor_button).performClick();
		return screen;
	}

	@Test
	public void repairCallSendsOrderAndAlertClosesItself() {
		signIn("13800000001", "secret1"); // seeded with a house number
		cacheCommunity("1");
		callRepair();
		// The click is expected to start AlertActivity, and its intent is relaunched so the
		// alert's own window can be checked.
		AlertActivity alert = launch(AlertActivity.class, waitForStarted(AlertActivity.class));
		assertTrue(alert.getWindow().isFloating());
		AnimationDrawable anim = (AnimationDrawable) alert.findViewById(R.id.anim_image).getBackground();
		assertTrue(anim.isRunning());
		// No user action follows, so the test passes only if the alert finishes on its own.
		waitFor(alert::isFinishing);
	}

	@Test
	public void repairCallWithoutHouseNumberLeadsToProfile() {
		// The number differs from the seeded account above, and the dialog checked below shows the
		// call is stopped before an order.
		signIn("13700000003", "secret1");
		cacheCommunity("1");
		callRepair();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog asks the user to complete their personal data first.
		assertEquals("请先完善个人资料", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The default of 0 makes this assertion fail if the settingType extra is missing from the
		// started intent.
		assertEquals(1, waitForStarted(SettingActivity.class).getIntExtra("settingType", 0));
	}

	@Test
	public void repairCallRefusedByServerShowsFailure() {
		signIn("13800000001", "secret1");
		cacheCommunity("1");
		// The token is overwritten after sign-in, so the order goes out with a token the server
		// refuses.
		SharedUtil.putString(app, "token", "expired");
		HomePlusMaintainActivity screen = callRepair();
		View button = screen.findViewById(R.id.call_professor_button);
		waitForBanner(screen, "请求失败");
		// The button is read after the failure banner appears, so this checks it is not enabled
		// again after the failure.
		assertFalse(button.isEnabled());
	}

	@Test
	public void repairReplyThatIsNotJsonShowsFailure() {
		signIn("13800000001", "secret1");
		cacheCommunity("1");
		// Pointing the order endpoint at an image on the test server gives a reply that is not
		// JSON. That reply must end in the same failure banner as a refused one.
		UrlCst.COMMIT_ORDERS = server.url() + "/pic/pic.png";
		waitForBanner(callRepair(), "请求失败");
	}

	@Test
	public void categoriesFailingAfterLeavingAreDropped() {
		signIn("13800000001", "secret1");
		cacheCommunity("1");
		// Nothing listens on port 1 of the loopback address, so the category request fails.
		UrlCst.SHOP_CATEGORY_LIST = "http://127.0.0.1:1/";
		// The screen is created, finished and destroyed before its failing request can report
		// back.
		ActivityController<ShopCategoryActivity> left = Robolectric.buildActivity(ShopCategoryActivity.class, new Intent()).create();
		left.get().finish();
		left.destroy();
		// There is no assertion. The one-second wait gives the late failure time to reach the
		// destroyed screen while the test still runs, so the test passes only if nothing throws.
		long until = System.currentTimeMillis() + 1000;
		waitFor(() -> System.currentTimeMillis() > until);
	}

	@Test
	public void withoutFunctionCodesTheCoversShow() {
		signIn("13800000001", "secret1");
		// With community "2", both screens are expected to show their unavailable cover instead of
		// their content.
		cacheCommunity("2");
		HomePlusMaintainActivity maintain = callRepair();
		assertEquals(View.VISIBLE, maintain.findViewById(R.id.unavailable).getVisibility());
		// The click must not start any activity when the feature is unavailable.
		assertNull(shadowOf(app).getNextStartedActivity());
		ShopCategoryActivity shops = launch(ShopCategoryActivity.class, new Intent());
		assertEquals(View.VISIBLE, shops.findViewById(R.id.unavailable).getVisibility());
		assertEquals(0, ((GridView) shops.findViewById(R.id.shop_category_gridview)).getCount());
	}

	@Test
	public void propertyOfficeIsCalledAfterConfirming() {
		// No sign-in or community is set up here. The office is dialled only after the confirm
		// dialog's positive button is clicked.
		PropertyRepairActivity screen = launch(PropertyRepairActivity.class, new Intent());
		assertEquals("示例家园管理处", ((TextView) screen.findViewById(R.id.property_name)).getText().toString());
		screen.findViewById(R.id.call_property_button).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertDialed("55501234");
	}

	@Test
	public void shopsOfACategoryCanBeCalledChattedAndViewed() {
		signIn("13800000001", "secret1");
		cacheCommunity("1");
		GridView grid = launch(ShopCategoryActivity.class, new Intent()).findViewById(R.id.shop_category_gridview);
		// The rows are read only after both categories have been laid out in the grid.
		waitFor(() -> grid.getChildCount() == 2);
		assertEquals("便民超市", ((TextView) grid.getChildAt(0).findViewById(R.id.shop_category_name)).getText().toString());
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		// Clicking the first category starts ShopListActivity, and that intent is relaunched to
		// check the shops it lists.
		ListView list = launch(ShopListActivity.class, waitForStarted(ShopListActivity.class)).findViewById(R.id.shop_List);
		waitFor(() -> list.getChildCount() == 2);
		View shop = list.getChildAt(0);
		assertEquals("好邻居超市", text(shop, R.id.shop_name));
		assertEquals("日用百货，送货上门", text(shop, R.id.shop_desc));
		assertEquals("地址:示例花园小区南门", text(shop, R.id.shop_address));
		assertNotNull(((ImageView) shop.findViewById(R.id.shop_ic)).getDrawable());
		assertNotNull(((ImageView) shop.findViewById(R.id.shop_pic_two)).getDrawable());

		// The phone button shows the number in a confirm dialog first, and dialling happens only
		// on its positive button.
		shop.findViewById(R.id.shop_item_phone).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确认拨打电话 02955502222?", shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertDialed("02955502222");

		// The chat is started with the shop's id as toId and its name as the nickname.
		shop.findViewById(R.id.shop_item_voice).performClick();
		Intent chat = waitForStarted(MessageActivity.class);
		assertEquals("2", chat.getStringExtra("toId"));
		assertEquals("好邻居超市", chat.getStringExtra("nickName"));

		// Tapping the second picture passes the full list of paths. The pager then opens on item
		// 1, the index of the tapped picture.
		shop.findViewById(R.id.shop_pic_two).performClick();
		Intent pics = waitForStarted(BigPicActivity.class);
		assertEquals("/pic/banner1.png", pics.getStringArrayListExtra("picPaths").get(1));
		ViewPager pager = launch(BigPicActivity.class, pics).findViewById(R.id.big_pic);
		assertEquals(1, pager.getCurrentItem());
	}

	@Test
	public void shopWithoutPhoneGivesToast() {
		signIn("13800000001", "secret1");
		// The list is opened directly with category id "1", skipping the category grid.
		Intent intent = new Intent().putExtra("shopTypeId", "1");
		ListView list = launch(ShopListActivity.class, intent).findViewById(R.id.shop_List);
		waitFor(() -> list.getChildCount() == 2);
		// The second shop has no phone. Its first picture is hidden and its chat button disabled.
		View shop = list.getChildAt(1);
		assertEquals(View.GONE, shop.findViewById(R.id.shop_pic_one).getVisibility());
		assertFalse(shop.findViewById(R.id.shop_item_voice).isEnabled());
		shop.findViewById(R.id.shop_item_phone).performClick();
		assertEquals("该商家未留下电话", ShadowToast.getTextOfLatestToast());
		// The toast replaces the dial, so no activity may have been started.
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	/**
	 * Casts the view found by id to TextView. An id that is missing from the row gives a
	 * NullPointerException, and a view of another kind gives a ClassCastException.
	 */
	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}

/*
 * Covers car-service booking. The car screen shows or hides its services by community. The booking
 * flow runs from the store list through the commit and maintenance screens to the success screen
 * that shows the order number. The tests also cover the user's orders, input checks, the kept
 * draft, and store-phone taps when the phone or the whole store is missing. order builds a filled
 * OrderReq that screens take through the Cst.ORDER_REQ extra, and phoneTapsGetTheMessage checks
 * the no-phone banner on three screens.
 */
package com.bravanor.homeplus.sq.shopcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bravanor.homeplus.sq.R;
import com.bravanor.homeplus.sq.car.CarActivity;
import com.bravanor.homeplus.sq.car.CarOkActivity;
import com.bravanor.homeplus.sq.car.CommitActivity;
import com.bravanor.homeplus.sq.car.MaintainActivity;
import com.bravanor.homeplus.sq.car.StoreActivity;
import com.bravanor.homeplus.sq.car.UserOrdersActivity;
import com.bravanor.homeplus.sq.car.adapter.OrderAdapter;
import com.bravanor.homeplus.sq.car.model.Store;
import com.bravanor.homeplus.sq.car.model.UserOrder;
import com.bravanor.homeplus.sq.car.request.OrderReq;
import com.bravanor.homeplus.sq.car.service.CarService;
import com.bravanor.homeplus.sq.common.utils.JacksonUtil;
import com.bravanor.homeplus.sq.common.utils.SharedUtil;
import com.bravanor.homeplus.sq.common.utils.StringUtil;
import com.bravanor.homeplus.sq.cst.Cst;
import com.bravanor.homeplus.sq.user.model.User;
import com.bravanor.homeplus.sq.user.response.ShopCategoryRespose;
import com.bravanor.homeplus.sq.user.response.ShopRespose;
import com.bravanor.homeplus.sq.user.service.UserService;

import org.junit.Test;

public class CarBookingTest extends ShopCarTestBase {

	/**
	 * The banner shown when the store has no phone.
	 */
	private static final String NO_PHONE = "该门店未预留电话，我们会尽快完善，谢谢";

	@Test
	public void carServiceOffersBookingAndMyBookingsWithCode8() {
		// Community "1" offers code 8, so the booking and my-orders buttons are shown.
		cacheCommunity("1");
		CarActivity car = launch(CarActivity.class, new Intent());
		assertEquals(View.VISIBLE, car.findViewById(R.id.relativeLayout).getVisibility());
		assertEquals(View.GONE, car.findViewById(R.id.unavailable).getVisibility());
		car.findViewById(R.id.car_order).performClick();
		waitForStarted(StoreActivity.class);
		car.findViewById(R.id.car_look_order).performClick();
		waitForStarted(UserOrdersActivity.class);
	}

	@Test
	public void carServiceUnavailableWithoutCode8() {
		// Community "2" lacks code 8, so only the unavailable view and its description are shown.
		cacheCommunity("2");
		CarActivity car = launch(CarActivity.class, new Intent());
		assertEquals(View.GONE, car.findViewById(R.id.relativeLayout).getVisibility());
		assertEquals(View.VISIBLE, car.findViewById(R.id.unavailable).getVisibility());
		// The expected description is the string resource passed through StringUtil.toDBC.
		assertEquals(StringUtil.toDBC(app.getString(R.string.car_service_desc)), text(car, R.id.desc));
	}

	@Test
	public void bookingGoesFromStoreToOrderNumber() {
		signIn("13800000001", "secret1");
		StoreActivity stores = launch(StoreActivity.class, new Intent());
		ListView list = stores.findViewById(R.id.brand_list);
		// The list holds district headers and stores: row 0 is a district and row 3 a store.
		waitFor(() -> list.getChildCount() == 4);
		assertEquals("雁塔区", text(list.getChildAt(0), R.id.store_district_name));
		assertEquals("未央汽车保养站", text(list.getChildAt(3), R.id.store_name));
		// Tapping a district header starts nothing; tapping the store in row 1 opens the commit
		// screen.
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertNull(shadowOf(app).getNextStartedActivity());
		list.performItemClick(list.getChildAt(1), 1, 1);

		// The commit screen is launched with the intent that was actually started, so it carries
		// the chosen store.
		CommitActivity commit = launch(CommitActivity.class, waitForStarted(CommitActivity.class));
		assertEquals("雁塔汽车服务中心", text(commit, R.id.store_name));
		// The name and phone are prefilled from the signed-in user.
		assertEquals("王明", text(commit, R.id.car_real_name));
		assertEquals("13800000001", text(commit, R.id.car_phone));
		type(commit, R.id.car_num, "陕A12345");
		type(commit, R.id.car_model, "大众朗逸");
		// The right navigation node submits the car details and opens the maintenance screen.
		commit.findViewById(R.id.navigation_right_node1).performClick();

		MaintainActivity maintain = launch(MaintainActivity.class, waitForStarted(MaintainActivity.class));
		type(maintain, R.id.maintain_content, "更换机油");
		maintain.findViewById(R.id.commit_order).performClick();
		Intent ok = waitForStarted(CarOkActivity.class);
		// Once the order is committed, all three booking screens are finishing, so back does not
		// return into the flow.
		assertTrue(stores.isFinishing() && commit.isFinishing() && maintain.isFinishing());

		CarOkActivity done = launch(CarOkActivity.class, ok);
		// The shown order number must equal the one in the OrderReq passed on, and it must not be
		// empty.
		assertEquals(((OrderReq) ok.getSerializableExtra(Cst.ORDER_REQ)).getOrderNum(), text(done, R.id.car_ok_order_num));
		assertTrue(text(done, R.id.car_ok_order_num).length() > 0);
		assertEquals("02955504444", text(done, R.id.car_ok_phone_num));
		// My Orders opens the orders list and closes the success screen.
		done.findViewById(R.id.car_ok_my_order).performClick();
		waitForStarted(UserOrdersActivity.class);
		assertTrue(done.isFinishing());
	}

	@Test
	public void storesAndShopsAreThoseOfTheResidentsCommunity() {
		signIn("13700000004", "secret1");
		User move = new User();
		move.setCommunityId("2");
		// The profile change returned by modifyUserInfo is stored under "user", so screens read
		// the new community "2".
		SharedUtil.putString(app, "user", call(l -> {
			try {
				new UserService(app).modifyUserInfo(move, l);
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		}));
		ListView list = launch(StoreActivity.class, new Intent()).findViewById(R.id.brand_list);
		// Community "2" has two stores.
		waitFor(() -> list.getChildCount() == 2);
		assertEquals("曲江养车坊", text(list.getChildAt(1), R.id.store_name));
		UserService shops = new UserService(app);
		// This community has no shop categories and no shops.
		assertTrue(JacksonUtil.toObject(call(shops::shopCategoryList), ShopCategoryRespose.class).getData().isEmpty());
		assertTrue(JacksonUtil.toObject(call(l -> shops.shopList("1", l)), ShopRespose.class).getData().isEmpty());
	}

	@Test
	public void myBookingsListEachOrderAndCallItsStore() {
		signIn("13800000001", "secret1");
		OrderReq order = order("02955504444");
		// The order is committed straight through CarService instead of through the screens.
		call(l -> new CarService(app).commit(order, l));
		UserOrdersActivity orders = launch(UserOrdersActivity.class, new Intent());
		ListView list = orders.findViewById(R.id.user_orders_list);
		waitFor(() -> list.getChildCount() == 1);
		View row = list.getChildAt(0);
		assertEquals("王明", text(row, R.id.car_owner_name));
		assertEquals("陕A12345", text(row, R.id.car_number));
		assertEquals("大众朗逸", text(row, R.id.car_model));
		assertEquals("雁塔汽车服务中心", text(row, R.id.store_name));
		assertEquals("更换机油", text(row, R.id.order_maintain));
		assertEquals(View.GONE, orders.findViewById(R.id.car_no_order_parent).getVisibility());
		// Tapping the row's store phone dials that store's number.
		row.findViewById(R.id.store_phone).performClick();
		assertDialed("02955504444");
	}

	@Test
	public void commitNeedsAllButTheYearAndKeepsTheDraft() {
		signIn("13800000001", "secret1");
		Intent intent = new Intent().putExtra(Cst.ORDER_REQ, order("02955504444"));
		CommitActivity commit = launch(CommitActivity.class, intent);
		// With the name cleared, submitting shows the name and phone banner.
		type(commit, R.id.car_real_name, "");
		commit.findViewById(R.id.navigation_right_node1).performClick();
		waitForBanner(commit, "请将姓名,电话输入完整");
		type(commit, R.id.car_real_name, "张三");
		// With the name filled, the next check concerns the car fields, and nothing is started.
		commit.findViewById(R.id.navigation_right_node1).performClick();
		waitForBanner(commit, "请将车牌号,车辆型号输入完整");
		assertNull(shadowOf(app).getNextStartedActivity());
		type(commit, R.id.car_num, "陕A54321");
		// The left navigation node closes the screen; relaunching it with the same intent shows
		// the typed values again.
		commit.findViewById(R.id.navigation_left_node).performClick();
		assertTrue(commit.isFinishing());
		CommitActivity again = launch(CommitActivity.class, intent);
		assertEquals("张三", text(again, R.id.car_real_name));
		assertEquals("陕A54321", text(again, R.id.car_num));
	}

	@Test
	public void emptyItemsPromptAndNoOrdersShowTheEmptyView() {
		signIn("13700000003", "secret1");
		// The order only supplies a store phone; submitting with no items shows the prompt.
		MaintainActivity maintain = launch(MaintainActivity.class, new Intent().putExtra(Cst.ORDER_REQ, order("1")));
		maintain.findViewById(R.id.commit_order).performClick();
		waitForBanner(maintain, "请填写保养项目");
		UserOrdersActivity orders = launch(UserOrdersActivity.class, new Intent());
		// This resident has no orders, so the empty view is shown and no activity starts.
		waitFor(() -> orders.findViewById(R.id.car_no_order_parent).getVisibility() == View.VISIBLE);
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void storeIsCalledFromCommitMaintainAndOkScreens() {
		signIn("13800000001", "secret1");
		Intent intent = new Intent().putExtra(Cst.ORDER_REQ, order("02955505555"));
		// Each of the three screens dials the store phone taken from the order in the intent.
		launch(CommitActivity.class, intent).findViewById(R.id.store_phone).performClick();
		assertDialed("02955505555");
		launch(MaintainActivity.class, intent).findViewById(R.id.store_phone).performClick();
		assertDialed("02955505555");
		launch(CarOkActivity.class, intent).findViewById(R.id.car_ok_phone).performClick();
		assertDialed("02955505555");
	}

	@Test
	public void storeWithoutPhoneGetsTheMessageOnEveryScreen() {
		signIn("13800000001", "secret1");
		// An empty phone must produce the banner on every screen, including the orders list, and
		// start nothing.
		OrderReq order = order("");
		phoneTapsGetTheMessage(order);
		call(l -> new CarService(app).commit(order, l));
		UserOrdersActivity orders = launch(UserOrdersActivity.class, new Intent());
		ListView list = orders.findViewById(R.id.user_orders_list);
		waitFor(() -> list.getChildCount() == 1);
		list.getChildAt(0).findViewById(R.id.store_phone).performClick();
		waitForBanner(orders, NO_PHONE);
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void orderWithoutStoreShowsNoStoreAndGetsTheMessageOnEveryScreen() {
		signIn("13800000001", "secret1");
		OrderReq order = order("");
		// Without a store, the success screen's phone text is empty and its phone tap still shows
		// the banner.
		order.setStore(null);
		assertEquals("", text(phoneTapsGetTheMessage(order), R.id.car_ok_phone_num));

		call(l -> new CarService(app).commit(order("02955504444"), l));
		ListView list = launch(UserOrdersActivity.class, new Intent()).findViewById(R.id.user_orders_list);
		waitFor(() -> list.getChildCount() == 1);
		OrderAdapter rows = (OrderAdapter) list.getAdapter();
		// An order without a store is added to the adapter directly.
		rows.getData().add(JacksonUtil.toObject("{\"orderNum\":\"2\",\"user\":{\"realName\":\"王明\"}}", UserOrder.class));
		// Rebinding the first order's view to this order means stale store fields must be cleared.
		View row = rows.getView(1, list.getChildAt(0), list); // the row of the first order, reused
		assertEquals("", text(row, R.id.store_name));
		assertEquals("", text(row, R.id.store_name_adress));
		// Tapping the phone of a row without a store starts nothing.
		row.findViewById(R.id.store_phone).performClick();
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	/** Taps the store phone on the commit, booking and success screens of the order; each shows NO_PHONE. */
	private Activity phoneTapsGetTheMessage(OrderReq order) {
		// The same intent is used for all three screens, so each one reads the same order.
		Intent intent = new Intent().putExtra(Cst.ORDER_REQ, order);
		Activity commit = launch(CommitActivity.class, intent);
		commit.findViewById(R.id.store_phone).performClick();
		waitForBanner(commit, NO_PHONE);
		Activity maintain = launch(MaintainActivity.class, intent);
		maintain.findViewById(R.id.store_phone).performClick();
		waitForBanner(maintain, NO_PHONE);
		Activity ok = launch(CarOkActivity.class, intent);
		ok.findViewById(R.id.car_ok_phone).performClick();
		waitForBanner(ok, NO_PHONE);
		// The success screen is returned so the caller can inspect its phone text.
		return ok;
	}

	/** A filled order for a store with the phone, as CommitActivity hands it on. */
	private static OrderReq order(String storePhone) {
		OrderReq order = new OrderReq();
		// The store is built from JSON with only its name, address and phone set; the phone is
		// concatenated unescaped.
		order.setStore(JacksonUtil.toObject("{\"storeName\":\"雁塔汽车服务中心\",\"storeAddress\":\"小寨东路12号\",\"storePhone\":\""
				+ storePhone + "\"}", Store.class));
		order.setRealName("王明");
		order.setCarPhone("13800000001");
		order.setCarNumber("陕A12345");
		order.setCarOrderModel("大众朗逸");
		order.setCarOrderMaintain("更换机油");
		order.setOrderNum("1");
		return order;
	}

	private static void type(Activity screen, int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
	}

	private static String text(Activity screen, int id) {
		// Text is looked up from the decor view, so any view in the screen's window can be read.
		return text(screen.getWindow().getDecorView(), id);
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}
}

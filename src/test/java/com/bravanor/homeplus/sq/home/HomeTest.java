/*
 * Drives HomeActivity under Robolectric, covering tab switching and the two-press exit, the banner
 * and tiles with the screens they start, the Me tab's rows and logout, lifecycle edge cases and
 * one DAO batch insert. Most tests get their home screen from start. start signs in, runs
 * LoadingActivity from the package's launch intent, then launches the HomeActivity intent that the
 * launcher started. tab clicks a bottom menu item and waits for the title bar to change. Two tests
 * repeat start's steps by hand so they can drive the activity's lifecycle through Robolectric's
 * controller.
 */
package com.bravanor.homeplus.sq.home;

import static com.bravanor.homeplus.sq.home.Shown.text;
import static com.bravanor.homeplus.sq.home.Shown.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.bravanor.homeplus.sq.JobTestBase;
import com.bravanor.homeplus.sq.R;
import com.bravanor.homeplus.sq.common.sqlite.dao.AbstractDao;
import com.bravanor.homeplus.sq.common.utils.SharedUtil;
import com.bravanor.homeplus.sq.cst.Cst;
import com.bravanor.homeplus.sq.cst.UrlCst;
import com.bravanor.homeplus.sq.home.adapter.AdViewAdapter;
import com.bravanor.homeplus.sq.home.model.PropertyInfo;
import com.bravanor.homeplus.sq.maintain.HomePlusMaintainActivity;
import com.bravanor.homeplus.sq.maintain.PropertyRepairActivity;
import com.bravanor.homeplus.sq.message.model.Contact;
import com.bravanor.homeplus.sq.notice.NoticeActivity;
import com.bravanor.homeplus.sq.setting.SettingActivity;
import com.bravanor.homeplus.sq.study.StudyActivity;
import com.bravanor.homeplus.sq.user.CityActivity;
import com.bravanor.homeplus.sq.user.LoginActivity;
import com.bravanor.homeplus.sq.user.ShopCategoryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

/** The main screen started by the launcher: its tabs, the home page and the Me tab. */
public class HomeTest extends JobTestBase {

	/**
	 * The phone number picks the account state that later steps see; 13700000031 is the account
	 * with no community, which home sends on to CityActivity.
	 */
	private HomeActivity start(String phone) {
		signIn(phone, "123456");
		launch(LoadingActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		return launch(HomeActivity.class, waitForStarted(HomeActivity.class));
	}

	private void tab(HomeActivity home, int id, String title) {
		home.findViewById(id).performClick();
		// Polls until the title bar shows the expected title, so callers go on only after the
		// switch is on screen.
		waitFor(() -> title.equals(title(home)));
	}


	@Test
	public void tabsShowTheirTitlesAndBackTwiceLeaves() {
		HomeActivity home = start("13800000001");
		waitFor(() -> "示例花园小区".equals(title(home)));
		tab(home, R.id.home_menu_encyclopedias, "家加维修");
		tab(home, R.id.home_menu_fresh, "新鲜事");
		tab(home, R.id.home_menu_me, "我的");
		tab(home, R.id.home_menu, "陕秦网");
		// The first back press only shows a toast and keeps the activity open; only a second press
		// finishes it.
		home.onBackPressed();
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(home.isFinishing());
		home.onBackPressed();
		assertTrue(home.isFinishing());
	}

	@Test
	public void homePageShowsTheCommunityBannerAndTiles() {
		HomeActivity home = start("13800000001");
		// The counter reads position/total, so 1/2 means the first of two pages is showing;
		// waiting on it makes sure the banner data has arrived before the other checks.
		waitFor(() -> "1/2".equals(text(home, R.id.banner_count)));
		assertEquals("示例花园小区", title(home));
		assertEquals("家加维修，一键上门", text(home, R.id.banner_title));
		ViewPager pager = (ViewPager) home.findViewById(R.id.ad_banner);
		AdViewAdapter pages = (AdViewAdapter) pager.getAdapter();
		// Moving the pager to index 1 updates the counter to 2/2 and the caption before the next
		// line runs, so they are asserted without waiting.
		pager.setCurrentItem(1);
		assertEquals("2/2", text(home, R.id.banner_count));
		assertEquals("关于示例社区", text(home, R.id.banner_title));
		// The adapter's data list holds the page views: the second page opens the about page in
		// the web container, and the first opens the maintain screen.
		pages.getData().get(1).performClick();
		assertEquals(UrlCst.ROOT_URL + "/mobileh5/about.html", waitForStarted(WebContainerActivity.class).getStringExtra("url"));
		pages.getData().get(0).performClick();
		waitForStarted(HomePlusMaintainActivity.class);
		// By now the cached function-code reply lists codes 1 to 6 and 8, and the refresh flag on
		// App is cleared.
		assertTrue(SharedUtil.getString(app, Cst.FUNCTION_CODE).contains("\"functionCodes\":\"1,2,3,4,5,6,8\""));
		assertFalse(App.isRefreshFunctionCode);

		home.findViewById(R.id.maintainImage).performClick();
		waitForStarted(HomePlusMaintainActivity.class);
		home.findViewById(R.id.announcementImage).performClick();
		waitForStarted(NoticeActivity.class);
		home.findViewById(R.id.repairImage).performClick();
		// The repair tile hands the community's PropertyInfo to the next screen as a serializable
		// extra under the key PropertyInfo.
		PropertyInfo info = (PropertyInfo) waitForStarted(PropertyRepairActivity.class).getSerializableExtra("PropertyInfo");
		assertEquals("示例物业服务中心", info.getPropertyName());
		home.findViewById(R.id.paintImage).performClick();
		waitForStarted(ShopCategoryActivity.class);
		home.findViewById(R.id.studyImage).performClick();
		waitForStarted(StudyActivity.class);
	}

	@Test
	public void aUserWithoutCommunityIsSentToTheCityScreen() {
		start("13700000031");
		// The from extra records that the city screen was reached from home.
		assertEquals("home", waitForStarted(CityActivity.class).getStringExtra("from"));
	}

	@Test
	public void meTabShowsTheUserOpensTheRowsAndQuits() {
		HomeActivity home = start("13800000001");
		tab(home, R.id.home_menu_me, "我的");
		waitFor(() -> "13800000001".equals(text(home, R.id.me_username)));
		assertEquals("西安/示例花园小区", text(home, R.id.me_address));
		// The four rows map in order to settingType 1 to 4, so row i must start SettingActivity
		// with i + 1; the default 0 would show that the extra is missing.
		int[] rows = {R.id.me_modify_userinfo, R.id.me_modify_pwd, R.id.me_about, R.id.home_plus_barcode};
		for (int i = 0; i < rows.length; i++) {
			home.findViewById(rows[i]).performClick();
			assertEquals(i + 1, waitForStarted(SettingActivity.class).getIntExtra("settingType", 0));
		}
		home.findViewById(R.id.my_order).performClick();
		// The orders URL carries the signed-in user's id, which is 1 for this account.
		assertEquals(UrlCst.ROOT_URL + "/mobileh5/buyings.html?uid=1",
				waitForStarted(WebContainerActivity.class).getStringExtra("url"));
		home.findViewById(R.id.me_quit).performClick();
		waitForStarted(LoginActivity.class);
		assertTrue(home.isFinishing());
		assertFalse(app.isLogin());
	}

	@Test
	public void leavingBeforeTheCityScreenOpensStartsNothing() {
		signIn("13700000031", "123456");
		launch(LoadingActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		// setup() runs create, start and resume, then the activity is paused, stopped and
		// destroyed before the looper runs queued work. Any pending step that would open
		// CityActivity therefore meets a destroyed activity.
		Robolectric.buildActivity(HomeActivity.class, waitForStarted(HomeActivity.class)).setup().pause().stop().destroy();
		// Advances the main looper by one second so delayed posts get to run; the started-activity
		// queue must still be empty afterwards.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void aRecreatedHomeShowsOnlyTheChosenTab() {
		signIn("13800000001", "123456");
		launch(LoadingActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		// recreate rebuilds the activity from its saved state, and the saved fragments come back
		// with it. The loop counts the visible children of the page container and expects exactly
		// one after the Me tab is picked.
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, waitForStarted(HomeActivity.class)).setup().recreate().get();
		tab(home, R.id.home_menu_me, "我的");
		ViewGroup pages = home.findViewById(R.id.home_fragment);
		int shown = 0;
		for (int i = 0; i < pages.getChildCount(); i++) {
			shown += pages.getChildAt(i).getVisibility() == View.VISIBLE ? 1 : 0;
		}
		assertEquals(1, shown);
	}

	@Test
	public void aBatchWithARepeatedKeyIsStoredWhollyOrNotAtAll() {
		// An anonymous subclass is enough to use the base DAO's own methods, over batch.db at
		// version 1 with Contact as its one entity class.
		@SuppressWarnings("unchecked")
		AbstractDao dao = new AbstractDao(app, "batch.db", 1, new Class[] {Contact.class}) {
		};
		Contact first = new Contact();
		first.setId(1);
		Contact again = new Contact();
		again.setId(1);
		// Both contacts have id 1, so the second insert clashes; the empty list afterwards shows
		// that the first row was rolled back with it.
		dao.insertOpenTransaction(Arrays.asList(first, again));
		assertTrue(dao.getList(Contact.class).isEmpty());
	}
}

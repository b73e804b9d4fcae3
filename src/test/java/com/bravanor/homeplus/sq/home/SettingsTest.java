/*
 * Exercises SettingActivity in each mode its settingType extra picks: 1 edits the profile, 2
 * changes the password, 3 shows the version and update check, and 4 shows and saves the barcode.
 * open builds the intent. fill types the three password fields and taps save. expect polls every
 * visible window for the title bar's message. The password tests sign in with their own account,
 * PHONE, and one of them changes its password to 654321.
 */
package com.bravanor.homeplus.sq.home;

import static com.bravanor.homeplus.sq.home.Shown.says;
import static com.bravanor.homeplus.sq.home.Shown.text;
import static com.bravanor.homeplus.sq.home.Shown.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;

import com.bravanor.homeplus.sq.JobTestBase;
import com.bravanor.homeplus.sq.R;
import com.bravanor.homeplus.sq.common.utils.FilePathUtil;
import com.bravanor.homeplus.sq.common.utils.SharedUtil;
import com.bravanor.homeplus.sq.cst.Status;
import com.bravanor.homeplus.sq.cst.UrlCst;
import com.bravanor.homeplus.sq.setting.SettingActivity;
import com.bravanor.homeplus.sq.setting.fragment.SettingFragment;
import com.bravanor.homeplus.sq.user.CityActivity;
import com.bravanor.homeplus.sq.user.LoginActivity;
import com.bravanor.homeplus.sq.user.response.UserResponse;
import com.bravanor.homeplus.sq.common.utils.JacksonUtil;
import com.bravanor.homeplus.sq.user.service.UserService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** SettingActivity with settingType 1 to 4. */
public class SettingsTest extends JobTestBase {
	private static final String PHONE = "13700000021";

	private SettingActivity open(int type) {
		return launch(SettingActivity.class, new Intent(app, SettingActivity.class).putExtra("settingType", type));
	}

	private void fill(SettingActivity s, String old, String pwd, String again) {
		((EditText) s.findViewById(R.id.setting_old_pwd)).setText(old);
		((EditText) s.findViewById(R.id.setting_new_pwd)).setText(pwd);
		((EditText) s.findViewById(R.id.setting_renew_pwd)).setText(again);
		s.findViewById(R.id.setting_save).performClick();
	}

	private void expect(String text) {
		// Goes through Shown.says, which searches all windows, so a message shown in a popup
		// counts too.
		waitFor(() -> says(text));
	}

	@Test
	public void profileIsEditedAndLeavingUnsavedAsks() {
		signIn("13800000001", "123456");
		SettingActivity s = open(1);
		assertEquals("编辑资料", title(s));
		assertEquals("示例花园小区", text(s, R.id.setting_community));
		assertEquals("101", text(s, R.id.reg_community_door_num));
		// Tapping the community field opens CityActivity to pick another community.
		s.findViewById(R.id.setting_community).performClick();
		waitForStarted(CityActivity.class);
		// The back arrow asks before discarding edits; its negative button is clicked, and the
		// same screen is then used for the edits below.
		s.findViewById(R.id.navigation_left_node).performClick();
		assertEquals("是否放弃编辑资料?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		((EditText) s.findViewById(R.id.setting_relaName)).setText("王小明");
		((EditText) s.findViewById(R.id.setting_carnum)).setText("陕A12345");
		((EditText) s.findViewById(R.id.reg_community_door_num)).setText("202");
		s.findViewById(R.id.setting_save).performClick();
		waitFor(s::isFinishing);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		// Reads back the user JSON saved in shared preferences. The house number keeps its leading
		// parts and takes the typed door number, so 202 becomes 1,1,202, and App's cached name
		// follows too.
		UserResponse stored = JacksonUtil.toObject(SharedUtil.getString(app, "user"), UserResponse.class);
		assertEquals("王小明", stored.getData().getRealName());
		assertEquals("1,1,202", stored.getData().getHouseNumber());
		assertEquals("王小明", app.getRealName());
	}

	@Test
	public void passwordRulesThenTheNewPasswordLogsIn() throws Exception {
		signIn(PHONE, "123456");
		SettingActivity s = open(2);
		assertEquals("修改密码", title(s));
		// Each fill breaks one rule in turn: empty fields, a short password (65432 has 5
		// characters and is refused, 654321 has 6 and passes), a mismatched confirmation, and then
		// a valid change.
		fill(s, "123456", "", "");
		expect("请将数据填写完整");
		fill(s, "123456", "65432", "65432");
		expect("新密码长度必须大于6位");
		fill(s, "123456", "654321", "654320");
		expect("新密码和确认密码不相同，请重新输入");
		fill(s, "123456", "654321", "654321");
		expect("密码修改成功");
		UserService users = new UserService(app);
		// Logs in afresh with the new password through UserService, and call waits for the raw
		// reply; a checked exception from login is rethrown as an assertion failure.
		String body = call(l -> {
			try {
				users.login(PHONE, "654321", false, l);
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
		assertEquals(Status.OK, JacksonUtil.toObject(body, UserResponse.class).getStatus());
	}

	@Test
	public void staleTokenSendsTheUserToLogIn() {
		signIn(PHONE, "123456");
		// Replacing the token makes the server refuse the password change, and that refusal sends
		// the app to LoginActivity.
		SharedUtil.putString(app, "token", "stale");
		fill(open(2), "123456", "654321", "654321");
		waitForStarted(LoginActivity.class);
	}

	@Test
	public void aboutShowsTheVersionAndChecksForUpdates() {
		SettingActivity s = open(3);
		assertEquals("关于示例社区", title(s));
		assertEquals("V1.0", text(s, R.id.app_version));
		s.findViewById(R.id.update).performClick();
		waitFor(() -> "已是最新版本".equals(text(s, R.id.update_msg)));
	}

	@Test
	public void barcodeIsShownAndSavedFromTheMenu() {
		SettingActivity s = open(4);
		assertEquals("示例社区二维码", title(s));
		assertNotNull(((ImageView) s.findViewById(R.id.barcode_image)).getDrawable());
		// The right title button opens a popup menu whose item reuses the delete_item id and is
		// labelled 下载. It is found through Shown.view because the popup is a window of its own.
		s.findViewById(R.id.navigation_right_node1).performClick();
		waitFor(() -> Shown.view(R.id.delete_item) != null);
		assertEquals("下载", Shown.<android.widget.TextView>view(R.id.delete_item).getText().toString());
		Shown.view(R.id.delete_item).performClick();
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		// A non-empty home_plus_barcode.png under the default image path shows that the image was
		// written.
		assertTrue(new File(FilePathUtil.getDefaultImagePath(app), "home_plus_barcode.png").length() > 0);
	}

	@Test
	public void repliesAfterLeavingTheScreenAreDropped() {
		signIn(PHONE, "123456");
		ActivityController<SettingActivity> left = Robolectric.buildActivity(SettingActivity.class,
				new Intent(app, SettingActivity.class).putExtra("settingType", 2)).setup();
		// A SettingFragment added to the same activity supplies the quit button, so a logout and a
		// password change are both in flight when the screen is torn down.
		SettingFragment menu = new SettingFragment();
		left.get().getFragmentManager().beginTransaction().add(menu, "menu").commitNow();
		UrlCst.LOGIN_OUT = "http://127.0.0.1:1/"; // the logout fails
		menu.getView().findViewById(R.id.setting_quit).performClick();
		fill(left.get(), "123456", "654321", "654321");
		// The screen is finished and destroyed before either reply arrives; the one-second wait
		// then lets both failures be handled, and the test passes if nothing throws.
		left.get().finish();
		left.pause().stop().destroy();
		long until = System.currentTimeMillis() + 1000;
		waitFor(() -> System.currentTimeMillis() > until);
	}
}

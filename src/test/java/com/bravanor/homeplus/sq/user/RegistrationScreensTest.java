/*
 * Walks the later account screens. Registration goes through community, gender and owner info, the
 * owner-info screen can be skipped, and the forget-password screens set a new password. The
 * welcome screen is checked for its login and register buttons, the server-address dialog, and
 * browsing by community. Phones are verified through UserService before the screen that needs them
 * starts, and community choices are fed back with Robolectric's receiveResult, since no real
 * activity result is delivered.
 */
package com.bravanor.homeplus.sq.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.bravanor.homeplus.sq.R;
import com.bravanor.homeplus.sq.common.utils.JacksonUtil;
import com.bravanor.homeplus.sq.common.utils.SharedUtil;
import com.bravanor.homeplus.sq.cst.Cst;
import com.bravanor.homeplus.sq.cst.Status;
import com.bravanor.homeplus.sq.cst.UrlCst;
import com.bravanor.homeplus.sq.home.App;
import com.bravanor.homeplus.sq.home.HomeActivity;
import com.bravanor.homeplus.sq.home.WelcomeActivity;
import com.bravanor.homeplus.sq.user.model.User;
import com.bravanor.homeplus.sq.user.response.UserResponse;
import com.bravanor.homeplus.sq.user.service.UserService;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class RegistrationScreensTest extends UserJobBase {

	/**
	 * Requests a code and checks it straight through UserService, so the server already counts the
	 * phone as verified. "1" asks for an unregistered phone and "2" for a registered one.
	 */
	private void verifyPhone(String differ, String phone) {
		UserService service = new UserService(app);
		call(l -> service.getVerificationCode(differ, phone, l));
		call(l -> service.checkCode(phone, server.code(phone), l));
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private UserResponse storedUser() {
		return JacksonUtil.toObject(SharedUtil.getString(app, "user"), UserResponse.class);
	}

	@Test
	public void registerWithCommunityThenOwnerInfo() {
		verifyPhone("1", "13700000007");
		RegisterActivity reg = launch(RegisterActivity.class, new Intent().putExtra(Cst.PHONE_NUMBER, "13700000007"));
		type(reg, R.id.reg_phone_pwd, "secret7");
		type(reg, R.id.reg_phone_repwd, "secret7");
		type(reg, R.id.reg_nickName, "小七");
		click(reg, R.id.reg_next);
		// Next without a community only shows the banner.
		waitForMessage("请您选择小区");
		click(reg, R.id.reg_community);
		// pickCommunityFor chooses community row 1 in the first city and hands CityActivity's
		// result back to reg.
		pickCommunityFor(reg);
		assertEquals("示例花园小区", text(reg, R.id.reg_community));
		click(reg, R.id.reg_next);
		RegisterGenderActivity gender = launch(RegisterGenderActivity.class, waitForStarted(RegisterGenderActivity.class));
		// By the time the gender screen opens, the user is already saved with community 1 and the
		// typed nickname.
		assertEquals("1", storedUser().getCommunityId());
		assertEquals("小七", storedUser().getData().getNickName());
		click(gender, R.id.reg_gender_next);
		waitForMessage("请选择您的性别");
		click(gender, R.id.reg_gender_man);
		assertEquals("男", text(gender, R.id.reg_gender_text));
		click(gender, R.id.reg_gender_woman);
		assertEquals("女", text(gender, R.id.reg_gender_text));
		// Choosing woman clears the selection on man.
		assertFalse(gender.findViewById(R.id.reg_gender_man).isSelected());
		click(gender, R.id.reg_gender_next);
		Intent next = waitForStarted(RegisterInfoActivity.class);
		assertTrue(gender.isFinishing());

		RegisterInfoActivity info = launch(RegisterInfoActivity.class, next);
		assertEquals("示例花园小区", text(info, R.id.reg_community));
		click(info, R.id.reg_community);
		// peekNextStartedActivityForResult keeps the request intent so receiveResult can match the
		// request code.
		Intent picker = shadowOf(info).peekNextStartedActivityForResult().intent;
		CommunityActivity community = chooseCommunity(2);
		shadowOf(info).receiveResult(picker, shadowOf(community).getResultCode(), shadowOf(community).getResultIntent());
		assertEquals("曲江新城", text(info, R.id.reg_community));
		type(info, R.id.reg_realName, "张三");
		type(info, R.id.reg_carnum, "陕A12345");
		type(info, R.id.reg_community_num, "3");
		type(info, R.id.reg_community_unity, "2");
		click(info, R.id.reg_info_next);
		// Building and unit without a door number are refused.
		waitForMessage("请将您居住的单元楼号门牌号填写完整");
		type(info, R.id.reg_community_door_num, "501");
		click(info, R.id.reg_info_next);
		HomeActivity home = launch(HomeActivity.class, waitForStarted(HomeActivity.class));
		UserResponse user = storedUser();
		assertEquals("2", user.getCommunityId());
		// The house number joins building, unit and door with commas: "3", "2", "501" give
		// "3,2,501".
		assertEquals("3,2,501", user.getData().getHouseNumber());
		assertEquals("张三", user.getData().getRealName());
		assertEquals(User.WOMAN, user.getData().getGender());
		waitFor(() -> "曲江新城".equals(text(home, R.id.navigation_middle_node)));
	}

	@Test
	public void ownerInfoNeedsCommunityAndCanBeSkipped() {
		// Launched with no extras and no community, so next is refused; the right node skips
		// straight to home.
		RegisterInfoActivity info = launch(RegisterInfoActivity.class, new Intent());
		click(info, R.id.reg_info_next);
		waitForMessage("请选择您所居住的小区");
		click(info, R.id.navigation_right_node1);
		waitForStarted(HomeActivity.class);
		assertTrue(info.isFinishing());
	}

	@Test
	public void forgetPwdScreensSetTheNewPassword() {
		registered("13700000008", "oldpass");
		verifyPhone("2", "13700000008");
		ForgetPwdActivity forget = launch(ForgetPwdActivity.class, new Intent().putExtra("mobile", "13700000008"));
		type(forget, R.id.forget_pwd, "newpass");
		// The repeat differs by one letter, so the pair is refused.
		type(forget, R.id.forget_repwd, "newpas");
		click(forget, R.id.forget_pwd_next);
		waitForMessage("两次密码输入不相同，请重新输入");
		type(forget, R.id.forget_repwd, "newpass");
		click(forget, R.id.forget_pwd_next);
		ForgetPwdOkActivity ok = launch(ForgetPwdOkActivity.class, waitForStarted(ForgetPwdOkActivity.class));
		click(ok, R.id.car_ok);
		waitForStarted(LoginActivity.class);
		assertTrue(ok.isFinishing());
		UserService service = new UserService(app);
		// Logs in directly through UserService; the checked exception is wrapped so the lambda
		// fits call().
		String body = call(l -> {
			try {
				service.login("13700000008", "newpass", false, l);
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
		assertEquals(Status.OK, JacksonUtil.toObject(body, UserResponse.class).getStatus());
	}

	@Test
	public void welcomeLogsInRegistersSetsServerAndBrowsesByCommunity() {
		WelcomeActivity welcome = launch(WelcomeActivity.class, new Intent());
		click(welcome, R.id.wel_login_button);
		waitForStarted(LoginActivity.class);
		click(welcome, R.id.wel_reg_button);
		// The welcome register button starts RegisterPhoneActivity with no FROM extra at all.
		assertFalse(waitForStarted(RegisterPhoneActivity.class).hasExtra(Cst.FROM));

		String root = server.url();
		// ROOT_URL points at port 1, so the endpoints work again only if the dialog writes the
		// real root back; updateAPIUrl rebuilds every endpoint from ROOT_URL.
		UrlCst.ROOT_URL = "http://localhost:1";
		UrlCst.updateAPIUrl();
		click(welcome, R.id.wel_logo);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(root.replace("http://", ""));
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> root.equals(UrlCst.ROOT_URL));
		// Endpoints are rebuilt as root + "/api/" + path.
		assertEquals(root + "/api/user/login", UrlCst.LOGIN);

		click(welcome, R.id.wel_to_main_page_text_view);
		pickCommunityFor(welcome);
		HomeActivity home = launch(HomeActivity.class, waitForStarted(HomeActivity.class));
		assertEquals("1", App.communityId);
		assertTrue(welcome.isFinishing());
		waitFor(() -> "示例花园小区".equals(text(home, R.id.navigation_middle_node)));
		// The banner counter reads "1/2": the first of two banners.
		assertEquals("1/2", text(home, R.id.banner_count));
	}
}

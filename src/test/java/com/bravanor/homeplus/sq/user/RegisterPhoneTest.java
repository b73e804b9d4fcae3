/*
 * Covers RegisterPhoneActivity as reached from the two links on the login screen. registerLabel
 * opens it in mode 1 to register, and login_forgetpwd opens it in mode 0 to reset a password. The
 * tests cover the code countdown and a rejected code, the dialog shown for an already registered
 * phone, and a reset after which only the new password logs in.
 */
package com.bravanor.homeplus.sq.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.Button;

import com.bravanor.homeplus.sq.R;
import com.bravanor.homeplus.sq.common.utils.JacksonUtil;
import com.bravanor.homeplus.sq.common.utils.SharedUtil;
import com.bravanor.homeplus.sq.cst.Cst;
import com.bravanor.homeplus.sq.home.HomeActivity;
import com.bravanor.homeplus.sq.user.response.UserResponse;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class RegisterPhoneTest extends UserJobBase {

	/**
	 * Starts from LoginActivity so the FROM extra is the one the link really sets; the default of
	 * -1 makes a missing extra fail the check.
	 */
	private RegisterPhoneActivity openFromLogin(int labelId, int mode) {
		LoginActivity login = launch(LoginActivity.class, new Intent());
		click(login, labelId);
		Intent started = waitForStarted(RegisterPhoneActivity.class);
		assertEquals(mode, started.getIntExtra(Cst.FROM, -1));
		return launch(RegisterPhoneActivity.class, started);
	}

	@Test
	public void registerWithCodeOpensHomeWithNoCommunity() {
		RegisterPhoneActivity reg = openFromLogin(R.id.registerLabel, 1);
		Button code = reg.findViewById(R.id.reg_vcode);
		type(reg, R.id.reg_phone, "13700000003");
		click(reg, R.id.reg_vcode);
		// After a code is requested the button shows the countdown from 60 and is disabled.
		waitFor(() -> code.getText().toString().equals("获取验证码60"));
		assertFalse(code.isEnabled());

		// Picks a code that surely differs from the issued one: normally 000000, or 111111 if the
		// server happened to issue 000000.
		type(reg, R.id.reg_phone_code, "000000".equals(server.code("13700000003")) ? "111111" : "000000");
		// A 5-character password keeps the next button disabled.
		type(reg, R.id.reg_password, "secre");
		assertFalse(reg.findViewById(R.id.reg_phone_next).isEnabled());
		type(reg, R.id.reg_password, "secret3");
		click(reg, R.id.reg_phone_next);
		waitForMessage("验证码错误");

		type(reg, R.id.reg_phone_code, server.code("13700000003"));
		click(reg, R.id.reg_phone_next);
		waitForStarted(HomeActivity.class);
		assertTrue(reg.isFinishing());
		UserResponse user = JacksonUtil.toObject(SharedUtil.getString(app, "user"), UserResponse.class);
		// A new account has no community ("-1"), and its nickname masks the middle four digits:
		// 13700000003 becomes 137****0003.
		assertEquals("-1", user.getCommunityId());
		assertEquals("137****0003", user.getData().getNickName());
		// The token from the register reply is the one stored as the session.
		assertEquals(user.getToken(), SharedUtil.getString(app, "token"));
	}

	@Test
	public void registeredPhoneGetsTheDialog() {
		registered("13700000004", "secret4");
		RegisterPhoneActivity reg = openFromLogin(R.id.registerLabel, 1);
		type(reg, R.id.reg_phone, "13700000004");
		click(reg, R.id.reg_vcode);
		// In register mode a phone that is already registered raises a dialog instead of a code;
		// its positive button closes the screen.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您的手机号码 13700000004 已注册", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(reg::isFinishing);
	}

	@Test
	public void resetPasswordThenOnlyTheNewOneLogsIn() {
		registered("13700000005", "oldpass");
		RegisterPhoneActivity reg = openFromLogin(R.id.login_forgetpwd, 0);
		type(reg, R.id.reg_phone, "13700000005");
		click(reg, R.id.reg_vcode);
		waitFor(() -> server.code("13700000005") != null);
		type(reg, R.id.reg_phone_code, server.code("13700000005"));
		type(reg, R.id.reg_password, "newpass");
		click(reg, R.id.reg_phone_next);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("密码重置成功!", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(reg::isFinishing);

		LoginActivity login = launch(LoginActivity.class, new Intent());
		type(login, R.id.login_phone, "13700000005");
		// After the reset the old password must be refused with the server's message.
		type(login, R.id.login_pwd, "oldpass");
		click(login, R.id.login_login);
		waitForMessage("密码错误");
		type(login, R.id.login_pwd, "newpass");
		click(login, R.id.login_login);
		waitForStarted(HomeActivity.class);
	}
}

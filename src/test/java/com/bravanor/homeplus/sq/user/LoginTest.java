/*
 * Drives LoginActivity through three outcomes. The login button stays disabled until both phone
 * and password look complete, and the eye icon switches the password's transformation method. A
 * right pair stores user, token and status, then opens home. A wrong password shows the server's
 * message and stores no token. An unknown phone is handed to RegisterPhoneActivity with the typed
 * pair.
 */
package com.bravanor.homeplus.sq.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;

import com.bravanor.homeplus.sq.R;
import com.bravanor.homeplus.sq.common.utils.SharedUtil;
import com.bravanor.homeplus.sq.cst.Cst;
import com.bravanor.homeplus.sq.home.HomeActivity;

import org.junit.Test;

public class LoginTest extends UserJobBase {

	@Test
	public void rightPairStoresSessionAndOpensHome() {
		// registered() signs the account in and then clears the stored preferences, so the account
		// exists but no session is kept.
		registered("13700000001", "secret1");
		LoginActivity login = launch(LoginActivity.class, new Intent());
		// A 10-digit phone keeps the button disabled even with a full password; a 5-character
		// password ("secre") does the same with a full phone.
		type(login, R.id.login_phone, "1370000000");
		type(login, R.id.login_pwd, "secret1");
		assertFalse(login.findViewById(R.id.login_login).isEnabled());
		type(login, R.id.login_phone, "13700000001");
		type(login, R.id.login_pwd, "secre");
		assertFalse(login.findViewById(R.id.login_login).isEnabled());
		type(login, R.id.login_pwd, "secret1");
		assertTrue(login.findViewById(R.id.login_login).isEnabled());

		EditText pwd = login.findViewById(R.id.login_pwd);
		click(login, R.id.show_password_icon);
		assertTrue(pwd.getTransformationMethod() instanceof HideReturnsTransformationMethod);
		click(login, R.id.show_password_icon);
		assertTrue(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);

		click(login, R.id.login_login);
		waitForStarted(HomeActivity.class);
		assertTrue(login.isFinishing());
		assertTrue(SharedUtil.getString(app, "user").contains("\"userName\":\"13700000001\""));
		assertFalse(SharedUtil.getString(app, "token").isEmpty());
		assertEquals("1", SharedUtil.getString(app, "user_status"));
	}

	@Test
	public void wrongPasswordShowsServerMessage() {
		registered("13700000001", "secret1");
		LoginActivity login = launch(LoginActivity.class, new Intent());
		type(login, R.id.login_phone, "13700000001");
		type(login, R.id.login_pwd, "secret2");
		click(login, R.id.login_login);
		waitForMessage("密码错误");
		assertFalse(login.isFinishing());
		// A failed login writes no token key, so getString gives null rather than an empty string.
		assertEquals(null, SharedUtil.getString(app, "token"));
	}

	@Test
	public void unregisteredPhoneRegistersWithTheTypedPair() {
		LoginActivity login = launch(LoginActivity.class, new Intent());
		type(login, R.id.login_phone, "13700000002");
		type(login, R.id.login_pwd, "secret2");
		click(login, R.id.login_login);
		Intent started = waitForStarted(RegisterPhoneActivity.class);
		// The default here is 1, so the assertion proves that FROM was set to 2 explicitly.
		assertEquals(2, started.getIntExtra(Cst.FROM, 1));

		RegisterPhoneActivity reg = launch(RegisterPhoneActivity.class, started);
		// In this mode the phone field is hidden, the number appears in the tip text and the typed
		// password is already filled in.
		assertEquals(android.view.View.GONE, reg.findViewById(R.id.reg_phone).getVisibility());
		assertTrue(((android.widget.TextView) reg.findViewById(R.id.tip_message)).getText().toString().contains("13700000002"));
		assertEquals("secret2", ((EditText) reg.findViewById(R.id.reg_password)).getText().toString());
		click(reg, R.id.reg_vcode);
		// Waits until the server has issued a code for the phone, then types that code.
		waitFor(() -> server.code("13700000002") != null);
		type(reg, R.id.reg_phone_code, server.code("13700000002"));
		click(reg, R.id.reg_phone_next);
		waitForStarted(HomeActivity.class);
		assertTrue(SharedUtil.getString(app, "user").contains("\"userName\":\"13700000002\""));
	}
}

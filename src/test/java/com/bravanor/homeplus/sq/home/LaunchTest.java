/*
 * Starts the app from its launcher intent while signed out and checks that LoadingActivity leads
 * to LoginActivity, whose layout holds the phone and password fields.
 */
package com.bravanor.homeplus.sq.home;

import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import com.bravanor.homeplus.sq.JobTestBase;
import com.bravanor.homeplus.sq.R;
import com.bravanor.homeplus.sq.user.LoginActivity;

import org.junit.Test;

public class LaunchTest extends JobTestBase {

	@Test
	public void launcherLoggedOutReachesLogin() {
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		launch(LoadingActivity.class, launch);
		LoginActivity login = launch(LoginActivity.class, waitForStarted(LoginActivity.class));
		assertNotNull(login.findViewById(R.id.login_phone));
		assertNotNull(login.findViewById(R.id.login_pwd));
	}
}

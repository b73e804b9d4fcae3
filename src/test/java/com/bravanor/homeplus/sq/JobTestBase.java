package com.bravanor.homeplus.sq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.bravanor.homeplus.sq.common.http.StringResponseListener;
import com.bravanor.homeplus.sq.common.utils.JacksonUtil;
import com.bravanor.homeplus.sq.common.utils.SharedUtil;
import com.bravanor.homeplus.sq.cst.Cst;
import com.bravanor.homeplus.sq.cst.Status;
import com.bravanor.homeplus.sq.cst.UrlCst;
import com.bravanor.homeplus.sq.home.App;
import com.bravanor.homeplus.sq.home.service.CommunityService;
import com.bravanor.homeplus.sq.user.response.UserResponse;
import com.bravanor.homeplus.sq.user.service.UserService;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Runs each test against a fresh server replacement on a free port, with the app's session cleared.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTestBase {
	protected StubServer server;
	protected App app;
	private final List<ActivityController<?>> launched = new ArrayList<>();

	@Before
	public void startServer() throws Exception {
		server = StubServer.start(0);
		UrlCst.ROOT_URL = server.url();
		UrlCst.updateAPIUrl();
		app = (App) RuntimeEnvironment.getApplication();
		App.reset();
		App.isRefreshFunctionCode = false;
		App.isShowNotification = true;
		App.toUserId = null;
		App.communityId = null;
	}

	@After
	public void stopServer() {
		// Ends the screens as the host would, so that their own clean-up (a countdown's timer) runs,
		// and stops image loads: either would post to the main looper after this test has ended.
		for (ActivityController<?> controller : launched) {
			controller.close();
		}
		ImageLoader.getInstance().stop();
		server.stop();
	}

	/** Runs the main looper (its clock ten times faster than real time) until the condition holds. */
	protected void waitFor(BooleanSupplier condition) {
		long deadline = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > deadline) {
				fail("condition not reached in time");
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Waits for the app to start an activity, checks which one, and returns its intent. */
	protected Intent waitForStarted(Class<? extends Activity> expected) {
		final Intent[] started = new Intent[1];
		waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		assertEquals(expected.getName(), started[0].getComponent().getClassName());
		return started[0];
	}

	/** Starts the activity that the intent names, as the host would. */
	protected <T extends Activity> T launch(Class<T> cls, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
		launched.add(controller);
		return controller.get();
	}

	/** The body of one UserService call, waited for. */
	protected String call(java.util.function.Consumer<StringResponseListener> request) {
		final String[] body = new String[1];
		request.accept(new StringResponseListener() {
			@Override
			public void onResponse(String response) {
				body[0] = response;
			}

			@Override
			public void onError(String error) {
				body[0] = "error: " + error;
			}
		});
		waitFor(() -> body[0] != null);
		return body[0];
	}

	/** Fetches the community's COMMUNITY_INFO and caches the reply (its function codes) as HomeFragment does. */
	protected void cacheCommunity(String communityId) {
		SharedUtil.putString(app, Cst.FUNCTION_CODE, call(l -> new CommunityService(app).communityInfo(communityId, l)));
	}

	/** Registers the phone with the password and stores the session as LoginActivity does. */
	protected UserResponse signIn(String phone, String password) {
		UserService service = new UserService(app);
		call(l -> service.getVerificationCode("1", phone, l));
		call(l -> service.checkCode(phone, server.code(phone), l));
		call(l -> {
			try {
				service.register(-1, phone, phone, password, l);
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
		String body = call(l -> {
			try {
				service.login(phone, password, false, l);
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
		UserResponse response = JacksonUtil.toObject(body, UserResponse.class);
		assertNotNull(body, response);
		assertEquals(body, Status.OK, response.getStatus());
		App.reset();
		SharedUtil.putString(app, "user", body);
		SharedUtil.putString(app, "token", response.getToken());
		SharedUtil.putString(app, "user_status", response.getData().getStatus());
		return response;
	}
}

/*
 * Tests the notice and study screens, which share the noticeList pull-to-refresh layout. It covers
 * loading, pull-down refresh, pull-up paging, opening a row's detail, the cover shown without
 * function codes, offline pulls and replies that arrive after a screen is gone. The helpers find
 * the inner ListView, wait on its row count and send synthetic touch drags. pull drags and then
 * waits for the refresh to end, while drag only drags, so the offline test can watch the indicator
 * stop on its own. Items are published to the server before a pull so the refresh has new rows to
 * return.
 */
package com.bravanor.homeplus.sq.home;

import static com.bravanor.homeplus.sq.home.Shown.text;
import static com.bravanor.homeplus.sq.home.Shown.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.bravanor.homeplus.sq.JobTestBase;
import com.bravanor.homeplus.sq.R;
import com.bravanor.homeplus.sq.common.utils.SharedUtil;
import com.bravanor.homeplus.sq.cst.UrlCst;
import com.bravanor.homeplus.sq.notice.NoticeActivity;
import com.bravanor.homeplus.sq.notice.NoticeDetailActivity;
import com.bravanor.homeplus.sq.study.StudyActivity;
import com.bravanor.homeplus.sq.study.StudyDetailActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

/** Community notices (function code "2") and study items (code "3"). */
public class NoticeStudyTest extends JobTestBase {

	/** Signs in to community 1 and caches its COMMUNITY_INFO reply, as the home page does. */
	private void signInWithCodes() {
		signIn("13800000001", "123456");
		// The screens read their function codes from this cached community reply; without it they
		// show the unavailable cover, as the third test checks.
		cacheCommunity("1");
	}

	private ListView rows(Activity a) {
		return ((PullToRefreshListView) a.findViewById(R.id.noticeList)).getRefreshableView();
	}

	/** Waits for the rows (the list's header and footer not counted) to be laid out. */
	private void waitForRows(Activity a, int n) {
		// Subtracts 2 for those two views, so 3 rows means an adapter count of 5. Waiting until no
		// layout is pending lets callers read the child rows straight away.
		waitFor(() -> rows(a).getAdapter().getCount() - 2 == n && !rows(a).isLayoutRequested());
	}

	/** Drags the list down from its top (or up from its bottom), lets go and waits for the reply. */
	private void pull(Activity a, boolean down) {
		PullToRefreshListView list = drag(a, down);
		// Checked right after release and before any waiting, so a drag that started no refresh
		// fails here rather than passing the next wait at once.
		assertTrue(list.isRefreshing());
		waitFor(() -> !list.isRefreshing());
	}

	/** Drags the list down from its top (or up from its bottom) and lets go. */
	private PullToRefreshListView drag(Activity a, boolean down) {
		PullToRefreshListView list = (PullToRefreshListView) a.findViewById(R.id.noticeList);
		ListView rows = rows(a);
		if (!down) {
			rows.setSelection(rows.getCount() - 2); // the last row; the footer after it takes no selection
			// Waits until the last row is on screen and laid out, so a drag from the bottom counts
			// as pulling past the end.
			waitFor(() -> rows.getLastVisiblePosition() >= rows.getCount() - 2 && !rows.isLayoutRequested());
		}
		// Down drags start 5 px below the top and move 20 px per step; up drags start 5 px above
		// the bottom and move -20. Forty steps cover 800 px, for example from y=5 to y=805.
		int from = down ? 5 : list.getHeight() - 5, step = down ? 20 : -20;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, from, 0));
		for (int i = 1; i <= 40; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, from + i * step, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, from + 40 * step, 0));
		return list;
	}

	/** Taps the first row and opens the detail screen it asks for. */
	private Activity openFirstRow(Activity a, Class<? extends Activity> detail) {
		ListView list = rows(a);
		list.setSelection(0);
		waitFor(() -> list.getFirstVisiblePosition() <= 1 && !list.isLayoutRequested());
		int first = list.getHeaderViewsCount();
		// The child index is the adapter position minus the first visible position; with one
		// header and the list at the top, the first row is child 1 at position 1.
		list.performItemClick(list.getChildAt(first - list.getFirstVisiblePosition()), first, list.getItemIdAtPosition(first));
		// Launches the detail screen from the intent the row click started, so it gets the extras
		// the list passed.
		return launch(detail, waitForStarted(detail));
	}

	@Test
	public void noticesListRefreshAndOpen() throws Exception {
		signInWithCodes();
		NoticeActivity notices = launch(NoticeActivity.class, new Intent(app, NoticeActivity.class));
		assertEquals("小区通告", title(notices));
		waitForRows(notices, 3);
		View row = rows(notices).getChildAt(1);
		assertEquals("2024", ((android.widget.TextView) row.findViewById(R.id.notice_year)).getText().toString());
		assertEquals("05/10", ((android.widget.TextView) row.findViewById(R.id.notice_month)).getText().toString());
		assertEquals("停水通知", ((android.widget.TextView) row.findViewById(R.id.notice_title)).getText().toString());
		// Publishes a newer notice so the pull-down returns a fourth row. Dated 2024/05/12, it
		// comes back first, which is the row openFirstRow opens.
		server.publish("notices", "{\"communityId\": 1, \"noticeTitle\": \"停电通知\", \"noticeContent\": \"周日线路检修停电。\", \"creDate\": \"2024/05/12\"}");
		pull(notices, true);
		waitForRows(notices, 4);
		Activity detail = openFirstRow(notices, NoticeDetailActivity.class);
		assertEquals("停电通知", text(detail, R.id.notice_more_title));
		assertEquals("2024/05/12", text(detail, R.id.notice_date));
		assertEquals("周日线路检修停电。", text(detail, R.id.notice_more_content));
	}

	@Test
	public void studyRefreshesLoadsTheNextPageAndOpens() throws Exception {
		signInWithCodes();
		StudyActivity study = launch(StudyActivity.class, new Intent(app, StudyActivity.class));
		assertEquals("政务学习", title(study));
		waitForRows(study, 3);
		// Ten new items join the three already shown, 13 in all. The pull-down returns a page of
		// 10, the first pull-up adds the other 3, and the second pull-up finds none and shows the
		// no-more banner.
		for (int i = 1; i <= 10; i++) {
			server.publish("study", "{\"noticeTitle\": \"学习" + i + "\", \"noticeContent\": \"第" + i + "课\", \"creDate\": \"2024/06/" + (10 + i) + "\"}");
		}
		pull(study, true);
		waitForRows(study, 10);
		pull(study, false);
		waitForRows(study, 13);
		pull(study, false);
		waitFor(() -> "没有更多信息了".equals(Shown.banner(study)));
		Activity detail = openFirstRow(study, StudyDetailActivity.class);
		// The newest item, 学习10 dated 2024/06/20 (day 10 + 10), heads the list.
		assertEquals("学习10", text(detail, R.id.notice_more_title));
		assertEquals("2024/06/20", text(detail, R.id.notice_date));
	}

	@Test
	public void withoutTheFunctionCodesTheCoverShowsAndNothingIsAsked() throws Exception {
		// Signs in without caching the community reply, so neither screen has function codes.
		signIn("13800000001", "123456");
		AtomicInteger asked = new AtomicInteger();
		// A local server on a free port counts every request it gets and answers each with an
		// empty 200, so any request the screens make shows up in asked.
		HttpServer counter = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		counter.createContext("/", ex -> {
			asked.incrementAndGet();
			ex.sendResponseHeaders(200, -1);
			ex.close();
		});
		counter.start();
		// Both URLs point at the counter, so a request from either screen would be counted.
		UrlCst.NOTICE = UrlCst.STUDY = "http://127.0.0.1:" + counter.getAddress().getPort() + "/";
		try {
			for (Class<? extends Activity> screen : java.util.List.of(NoticeActivity.class, StudyActivity.class)) {
				Activity a = launch(screen, new Intent(app, screen));
				assertEquals(View.VISIBLE, a.findViewById(R.id.unavailable).getVisibility());
			}
			// One idle wait, then 200 ms of real time, let queued main-thread work and any
			// background request finish before the count is checked.
			waitFor(() -> true);
			Thread.sleep(200);
			assertEquals(0, asked.get());
		} finally {
			// Stops the server even when an assertion fails, freeing the port.
			counter.stop(0);
		}
	}

	@Test
	public void offlinePullDownStopsItsIndicator() {
		signInWithCodes();
		Activity notices = launch(NoticeActivity.class, new Intent(app, NoticeActivity.class));
		Activity study = launch(StudyActivity.class, new Intent(app, StudyActivity.class));
		waitForRows(notices, 3);
		waitForRows(study, 3);
		// Clearing the active network makes the app see no connection, so each drag below must
		// stop its indicator without any reply.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		// Uses drag rather than pull, because pull's check that a refresh is running would fail if
		// the offline check ends it at once.
		for (PullToRefreshListView list : java.util.List.of(drag(notices, true), drag(study, true), drag(study, false))) {
			waitFor(() -> !list.isRefreshing());
		}
	}

	@Test
	public void repliesAfterLeavingTheScreenAreDropped() {
		signInWithCodes();
		SharedUtil.putString(app, "token", "stale"); // each list is answered with a refusal
		for (Class<? extends Activity> screen : java.util.List.of(NoticeActivity.class, StudyActivity.class)) {
			// Only create runs before finish and destroy, so the screen is gone while its first
			// list request is still out.
			ActivityController<? extends Activity> left = Robolectric.buildActivity(screen, new Intent(app, screen)).create();
			left.get().finish();
			left.destroy();
		}
		// Keeps the main looper turning for one second of real time so the late refusals are
		// handled against destroyed screens; the test passes if nothing throws.
		long until = System.currentTimeMillis() + 1000;
		waitFor(() -> System.currentTimeMillis() > until);
	}
}

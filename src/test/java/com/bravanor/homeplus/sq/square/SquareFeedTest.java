/*
 * Robolectric tests for the square feed. They cover paging by 20, pull to refresh and load more,
 * praising and deleting posts in the list, and how the feed hides its send button or content for
 * residents who are not audited or have no function code. Pulls are simulated with raw touch
 * events, so the list must be laid out and scrolled into place before each drag.
 */
package com.bravanor.homeplus.sq.square;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;

import com.bravanor.homeplus.sq.R;
import com.bravanor.homeplus.sq.common.utils.SharedUtil;
import com.bravanor.homeplus.sq.cst.Cst;
import com.bravanor.homeplus.sq.cst.UrlCst;
import com.bravanor.homeplus.sq.square.activity.DetailsSquareActivity;
import com.bravanor.homeplus.sq.square.activity.SquareActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

public class SquareFeedTest extends SquareTestBase {

	/**
	 * Sends a down event at the centre of the view, ten moves each adding a tenth of dy, then an
	 * up event at the full offset. With dy -400 the moves go to y-40, y-80 and so on up to y-400,
	 * an upward drag for load more. A positive dy drags down to refresh.
	 */
	private void pull(View view, int dy) {
		int x = view.getWidth() / 2, y = view.getHeight() / 2;
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(0, i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(0, 120, MotionEvent.ACTION_UP, x, y + dy, 0));
	}

	@Test
	public void feedPagesOfTwentyAndScrollsToTop() {
		resident("13700000001");
		// There is already one post, so 21 more make 22: a full first page of 20 and a second page
		// of 2.
		for (int i = 1; i <= 21; i++) {
			request(UrlCst.SEND_SQUARE, "postContent", "帖子" + i);
		}
		SquareActivity activity = launch(SquareActivity.class, new Intent());
		PullToRefreshListView ptr = activity.findViewById(R.id.square_listview);
		ListView list = ptr.getRefreshableView();
		waitFor(() -> rows(list) == 20);
		assertEquals("小区风貌", text(activity.getNavigationBar(), R.id.navigation_middle_node));
		assertEquals(View.VISIBLE, rightNode(activity.getNavigationBar()).getVisibility());
		View first = row(list, 0);
		// The last post sent is first, so the feed is newest first.
		assertEquals("帖子21", text(first, R.id.square_item_content));
		assertEquals("13700000001", text(first, R.id.square_user_name));
		assertEquals("0", text(first, R.id.square_item_praise));
		assertEquals("0", text(first, R.id.square_item_comment));
		assertTrue(text(first, R.id.square_item_date).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));

		list.setSelection(19);
		// The drag only counts once the last rows are visible and layout has settled.
		waitFor(() -> list.getLastVisiblePosition() >= list.getCount() - 2 && !list.isLayoutRequested());
		pull(ptr, -400);
		waitFor(() -> rows(list) == 22);
		// The second page has fewer than 20 posts, so pull-up is turned off.
		assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, ptr.getMode());
		list.setSelection(21);
		waitFor(() -> row(list, 21) != null);
		assertEquals("欢迎大家来到示例花园小区邻里圈！", text(row(list, 21), R.id.square_item_content));
		ViewGroup pictures = row(list, 21).findViewById(R.id.image_container);
		assertEquals(2, ((ViewGroup) pictures.getChildAt(0)).getChildCount());
		// Two clicks in a row on the title bar are expected to scroll the list back to the top.
		activity.getNavigationBar().performClick();
		activity.getNavigationBar().performClick();
		waitFor(() -> list.getFirstVisiblePosition() == 0);
		request(UrlCst.SEND_SQUARE, "postContent", "新帖");
		pull(ptr, 400);
		// Pulling down reloads only the first page, so the list goes back to 20 rows with the new
		// post on top.
		waitFor(() -> rows(list) == 20 && "新帖".equals(text(row(list, 0), R.id.square_item_content)));
	}

	@Test
	public void praiseAndDeleteOwnPostInTheFeed() {
		resident("13700000003");
		request(UrlCst.SEND_SQUARE, "postContent", "我的帖子");
		ListView list = feed(launch(SquareActivity.class, new Intent()), 2);
		// Only the resident's own post shows the operate icon. On other posts it is INVISIBLE, not
		// GONE.
		assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.operate_icon).getVisibility());
		assertEquals(View.INVISIBLE, row(list, 1).findViewById(R.id.operate_icon).getVisibility());
		// Praise toggles: the first click checks it and shows "1", the second unchecks it and
		// shows "0".
		row(list, 1).findViewById(R.id.square_item_praise).performClick();
		waitFor(() -> "1".equals(text(row(list, 1), R.id.square_item_praise)));
		assertTrue(((CheckBox) row(list, 1).findViewById(R.id.square_item_praise)).isChecked());
		row(list, 1).findViewById(R.id.square_item_praise).performClick();
		waitFor(() -> "0".equals(text(row(list, 1), R.id.square_item_praise)));

		row(list, 0).findViewById(R.id.operate_icon).performClick();
		// Item 0 of the operate dialog deletes the post, which leaves only the existing post.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		waitFor(() -> rows(list) == 1);
		assertEquals("欢迎大家来到示例花园小区邻里圈！", text(row(list, 0), R.id.square_item_content));
	}

	@Test
	public void notAuditedUserHasNoSendButtonNorCommentBox() {
		resident("13700000005");
		SharedUtil.putString(app, "user_status", "0"); // as stored from a login reply of an unchecked resident
		SquareActivity activity = launch(SquareActivity.class, new Intent());
		ListView list = feed(activity, 1);
		// An unaudited resident may read the feed but gets no send button in the title bar.
		assertEquals(View.GONE, rightNode(activity.getNavigationBar()).getVisibility());
		row(list, 0).performClick();
		DetailsSquareActivity detail = launch(DetailsSquareActivity.class, waitForStarted(DetailsSquareActivity.class));
		assertEquals(View.GONE, detail.findViewById(R.id.message_send_parent).getVisibility());
	}

	@Test
	public void withoutFunctionCodeTheSquareIsUnavailable() {
		resident("13700000004");
		// An empty function code must show the unavailable cover on both the feed and the detail.
		SharedUtil.putString(app, Cst.FUNCTION_CODE, "");
		SquareActivity activity = launch(SquareActivity.class, new Intent());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.unavailable).getVisibility());
		assertEquals(View.GONE, rightNode(activity.getNavigationBar()).getVisibility());
		DetailsSquareActivity detail = launch(DetailsSquareActivity.class,
				new Intent().putExtra("squareItem", "1"));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.unavailable).getVisibility());
		// Two seconds of main-looper time pass so any delayed load would have run. The list and
		// the detail text must still be empty.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(0, rows(((PullToRefreshListView) activity.findViewById(R.id.square_listview)).getRefreshableView()));
		assertEquals("", text(detail.getWindow().getDecorView(), R.id.details_squarecontent));
	}
}

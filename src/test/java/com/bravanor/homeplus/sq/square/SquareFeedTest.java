package com.bravanor.homeplus.sq.square;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.bravanor.homeplus.sq.R;
import com.bravanor.homeplus.sq.cst.UrlCst;
import com.bravanor.homeplus.sq.square.activity.SquareActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SquareFeedTest extends SquareTestBase {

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
		assertEquals("帖子21", text(first, R.id.square_item_content));
		assertEquals("13700000001", text(first, R.id.square_user_name));
		assertEquals("0", text(first, R.id.square_item_praise));
		assertEquals("0", text(first, R.id.square_item_comment));
		assertTrue(text(first, R.id.square_item_date).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));

		list.setSelection(19);
		waitFor(() -> list.getLastVisiblePosition() == list.getCount() - 1);
		pull(ptr, -400);
		waitFor(() -> rows(list) == 22);
		assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, ptr.getMode());
		list.setSelection(21);
		waitFor(() -> row(list, 21) != null);
		assertEquals("欢迎大家来到示例花园小区邻里圈！", text(row(list, 21), R.id.square_item_content));
		ViewGroup pictures = row(list, 21).findViewById(R.id.image_container);
		assertEquals(2, ((ViewGroup) pictures.getChildAt(0)).getChildCount());
		activity.getNavigationBar().performClick();
		activity.getNavigationBar().performClick();
		waitFor(() -> list.getFirstVisiblePosition() == 0);
		request(UrlCst.SEND_SQUARE, "postContent", "新帖");
		pull(ptr, 400);
		waitFor(() -> rows(list) == 20 && "新帖".equals(text(row(list, 0), R.id.square_item_content)));
	}
}

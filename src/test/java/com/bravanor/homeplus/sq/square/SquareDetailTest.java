/*
 * Robolectric tests for the post detail screen opened from the square feed. Tests build the feed
 * host with an ActivityController, open a detail from a feed row, and act on it: commenting,
 * copying, deleting and praising. Results the detail sets are handed back to the host by hand so
 * the feed's counters and rows can be checked after returning. Long-press menus are read as item
 * labels, so the tests can tell which actions a user is offered on a comment.
 */
package com.bravanor.homeplus.sq.square;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;

import com.bravanor.homeplus.sq.R;
import com.bravanor.homeplus.sq.cst.UrlCst;
import com.bravanor.homeplus.sq.square.activity.DetailsSquareActivity;
import com.bravanor.homeplus.sq.square.activity.SquareActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class SquareDetailTest extends SquareTestBase {

	/**
	 * Clicks the row and relaunches the detail intent it starts. The filled time field is taken as
	 * the sign that the detail has loaded.
	 */
	private DetailsSquareActivity open(ListView feed, int position) {
		row(feed, position).performClick();
		DetailsSquareActivity detail = launch(DetailsSquareActivity.class, waitForStarted(DetailsSquareActivity.class));
		waitFor(() -> !text(detail.getWindow().getDecorView(), R.id.details_squareinfomation_time).isEmpty());
		return detail;
	}

	/**
	 * Calls the long-click listener directly and collects the labels of the dialog that opens, in
	 * order, as shown.
	 */
	private static String[] longPress(ListView comments, int position) {
		comments.getOnItemLongClickListener().onItemLongClick(comments, comments.getChildAt(position), position, 0);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		Adapter items = dialog.getListView().getAdapter();
		String[] texts = new String[items.getCount()];
		for (int i = 0; i < texts.length; i++) {
			texts[i] = items.getItem(i).toString();
		}
		return texts;
	}

	@Test
	public void commentCopyDeleteAndPraiseInTheDetail() {
		resident("13700000011");
		// A controller is used so the host can be paused, restarted and given the detail's result
		// later.
		ActivityController<SquareActivity> host = Robolectric.buildActivity(SquareActivity.class).setup();
		ListView feed = feed(host.get(), 1);
		DetailsSquareActivity detail = open(feed, 0);
		View page = detail.getWindow().getDecorView();
		assertEquals("欢迎大家来到示例花园小区邻里圈！", text(page, R.id.details_squarecontent));
		assertEquals("物业小王", text(page, R.id.details_squareinfomation_name));
		assertEquals(2, ((android.view.ViewGroup) ((android.view.ViewGroup) page.findViewById(R.id.image_container)).getChildAt(0)).getChildCount());

		ListView comments = detail.findViewById(R.id.view2);
		((android.widget.EditText) detail.findViewById(R.id.message_content)).setText("你好邻居");
		detail.findViewById(R.id.message_send).performClick();
		// The comment counter in the page must reach "1" together with the new row.
		waitFor(() -> comments.getChildCount() == 1 && "1".equals(text(page, R.id.square_detail_comment)));
		assertEquals("你好邻居", text(comments.getChildAt(0), R.id.people));

		// The user's own comment offers delete and copy, and item 1 copies it to the clipboard.
		assertArrayEquals(new String[] { "删除", "复制" }, longPress(comments, 0));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		ClipboardManager clip = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("你好邻居", clip.getText().toString());
		longPress(comments, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		waitFor(() -> comments.getChildCount() == 0 && "0".equals(text(page, R.id.square_detail_comment)));

		detail.findViewById(R.id.square_detail_praise).performClick();
		waitFor(() -> "1".equals(text(page, R.id.square_detail_praise)));
		// Back sets the detail's result, which is then delivered to the host by hand with the
		// detail's own intent as the request.
		detail.onBackPressed();
		shadowOf(host.get()).receiveResult(new Intent(detail.getIntent()), shadowOf(detail).getResultCode(),
				shadowOf(detail).getResultIntent());
		// The feed row picks up the praise from the detail, and its comment count is back to "0"
		// after the delete.
		waitFor(() -> "1".equals(text(row(feed, 0), R.id.square_item_praise)));
		assertEquals("0", text(row(feed, 0), R.id.square_item_comment));
	}

	@Test
	public void ownerDeletesThePostFromTheMenuAndTheFeedDropsIt() {
		resident("13700000012");
		// The resident's new post becomes row 0, ahead of the existing post.
		request(UrlCst.SEND_SQUARE, "postContent", "要删除的帖子");
		ActivityController<SquareActivity> host = Robolectric.buildActivity(SquareActivity.class).setup();
		ListView feed = feed(host.get(), 2);
		DetailsSquareActivity detail = open(feed, 0);
		// The menu node is shown because the signed-in resident owns this post.
		View menu = rightNode(detail.getNavigationBar());
		assertEquals(View.VISIBLE, menu.getVisibility());
		// The host is stopped while the detail is in front. Restarting it later should reload the
		// feed without the deleted post.
		host.pause().stop();
		menu.performClick();
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.delete_item).performClick();
		waitFor(detail::isFinishing);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		host.restart().resume();
		waitFor(() -> rows(feed) == 1 && "物业小王".equals(text(row(feed, 0), R.id.square_user_name)));
	}

	@Test
	public void anotherUsersCommentCanOnlyBeCopied() {
		resident("13700000013");
		request(UrlCst.SAVECOMMENT, "postId", "1", "commnetContent", "别人的评论");
		resident("13700000014");
		// Opened directly with post id "1" instead of from the feed.
		DetailsSquareActivity detail = launch(DetailsSquareActivity.class, new Intent().putExtra("squareItem", "1"));
		ListView comments = detail.findViewById(R.id.view2);
		waitFor(() -> comments.getChildCount() == 1);
		// Another resident's comment offers only copy.
		assertArrayEquals(new String[] { "复制" }, longPress(comments, 0));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals("别人的评论", ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
		// Copying does not remove the comment: a fresh detail request still returns it.
		assertTrue(request(UrlCst.DETAILS_SQUARE, "postId", "1", "page", "1").contains("别人的评论"));
	}
}

/*
 * Robolectric tests for the neighbour-news screen, which lists who praised or commented on a post.
 * Each test first acts as a resident who praises or comments on post 1. It then signs in with
 * another account and opens the screen with id "6".
 */
package com.bravanor.homeplus.sq.square;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import com.bravanor.homeplus.sq.R;
import com.bravanor.homeplus.sq.cst.UrlCst;
import com.bravanor.homeplus.sq.square.activity.DetailsSquareActivity;
import com.bravanor.homeplus.sq.square.activity.NeighborNewsActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.junit.Test;

public class NeighborNewsTest extends SquareTestBase {

	@Test
	public void noticesShowWhoCommentedOrPraisedAndOpenThePost() {
		resident("13700000031");
		request(UrlCst.SAVECOMMENT, "postId", "1", "commnetContent", "真不错");
		request(UrlCst.PRAISE_SQUARE, "postId", "1");
		signIn("13800000001", "123456");
		NeighborNewsActivity activity = launch(NeighborNewsActivity.class, new Intent().putExtra("id", "6"));
		ListView list = ((PullToRefreshListView) activity.findViewById(R.id.neighnewsList)).getRefreshableView();
		// The praise was sent last and shows as row 0, so the notices are newest first. The wait
		// also needs row 1 to be laid out before it is read.
		waitFor(() -> rows(list) == 2 && row(list, 1) != null);
		assertEquals("赞了这条消息", text(row(list, 0), R.id.neigh));
		assertEquals("评论了这条消息", text(row(list, 1), R.id.neigh));
		assertEquals("真不错", text(row(list, 1), R.id.neight_news_con));
		assertEquals("13700000031", text(row(list, 1), R.id.shop_name));
		assertEquals("物业小王：", text(row(list, 1), R.id.shop_desc));
		// The position includes the header count, because ListView positions count header views.
		list.performItemClick(row(list, 1), 1 + list.getHeaderViewsCount(), 0);
		assertEquals("1", waitForStarted(DetailsSquareActivity.class).getStringExtra("squareItem"));
	}

	@Test
	public void refreshAfterTheLastPageTurnsPullUpBackOn() {
		resident("13700000032");
		request(UrlCst.PRAISE_SQUARE, "postId", "1");
		signIn("13800000001", "123456");
		NeighborNewsActivity activity = launch(NeighborNewsActivity.class, new Intent().putExtra("id", "6"));
		PullToRefreshListView news = activity.findViewById(R.id.neighnewsList);
		waitFor(() -> rows(news.getRefreshableView()) == 1);
		// With one notice there is no further page. Loading more is expected to leave only
		// pull-from-start enabled.
		activity.onLoadMore();
		waitFor(() -> news.getMode() == PullToRefreshBase.Mode.PULL_FROM_START);
		resident("13700000033");
		request(UrlCst.PRAISE_SQUARE, "postId", "1");
		signIn("13800000001", "123456");
		// A new resident's praise has arrived, so a refresh reloads the first page with two rows
		// and turns pull-up back on.
		activity.onRefresh();
		waitFor(() -> rows(news.getRefreshableView()) == 2);
		assertEquals(PullToRefreshBase.Mode.BOTH, news.getMode());
	}
}

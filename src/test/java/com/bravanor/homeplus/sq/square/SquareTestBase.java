package com.bravanor.homeplus.sq.square;

import android.app.Activity;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bravanor.homeplus.sq.JobTestBase;
import com.bravanor.homeplus.sq.R;
import com.bravanor.homeplus.sq.common.http.HttpRequestQueueManager;
import com.bravanor.homeplus.sq.common.utils.SharedUtil;
import com.bravanor.homeplus.sq.cst.UrlCst;
import com.bravanor.homeplus.sq.home.App;
import com.bravanor.homeplus.sq.widget.NavigationBar;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.Map;

/** Square tests: residents of community 1 ("示例花园小区", function codes 1,2,3,4,5,6,8). */
public abstract class SquareTestBase extends JobTestBase {

	/** Signs in a new (audited) user, moves it to community 1 and caches the community as the home screen does. */
	protected void resident(String phone) {
		signIn(phone, "123456");
		String body = request(UrlCst.MODIFY_USER_INFO, "user", "{\"communityId\":\"1\"}");
		SharedUtil.putString(app, "user", body);
		App.reset();
		cacheCommunity("1");
	}

	/** One POST as the signed-in user; the reply body. */
	protected String request(String url, String... fields) {
		Map<String, String> form = new java.util.HashMap<>(Map.of("token", app.getToken(), "userId", app.getCurrentUserId()));
		for (int i = 0; i < fields.length; i += 2) {
			form.put(fields[i], fields[i + 1]);
		}
		return call(l -> HttpRequestQueueManager.getRequestQueueManager().stringRequest(url, form, l));
	}

	/** The feed's list once it shows the given number of posts. */
	protected ListView feed(Activity activity, int count) {
		ListView list = ((PullToRefreshListView) activity.findViewById(R.id.square_listview)).getRefreshableView();
		waitFor(() -> rows(list) == count && row(list, count - 1) != null);
		return list;
	}

	protected static int rows(ListView list) {
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	/** The row view of an item shown on screen. */
	protected static View row(ListView list, int position) {
		return list.getChildAt(position + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
	}

	protected static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	protected static View rightNode(NavigationBar bar) {
		return bar.findViewById(R.id.navigation_right_node1);
	}
}

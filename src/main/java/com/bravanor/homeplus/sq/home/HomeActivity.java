/*
 * Hosts the app's four main pages in one container and switches between them from the bottom
 * RadioGroup. onCreate adds all four fragments in one transaction, then shows the home page. Each
 * tab change first checks login: users who are not logged in are sent to login. Logged-in users
 * get the title text set and commitFragment called, which hides every page and shows the chosen
 * one. The fragments map, keyed by the tab ids, links initFragments, commitFragment and
 * onBackPressed. A second back press within two seconds finishes the activity and releases shared
 * image and HTTP resources.
 */
package com.bravanor.homeplus.sq.home;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import com.igexin.sdk.PushManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bravanor.homeplus.sq.BaseActivity;
import com.bravanor.homeplus.sq.R;
import com.bravanor.homeplus.sq.common.http.HttpRequestQueueManager;
import com.bravanor.homeplus.sq.common.utils.ScreenUtil;
import com.bravanor.homeplus.sq.common.utils.ToastUtil;
import com.bravanor.homeplus.sq.home.fragment.HomeFragment;
import com.bravanor.homeplus.sq.maintain.fragment.HomePlusMaintainFragment;
import com.bravanor.homeplus.sq.square.fragment.SquareFragment;
import com.bravanor.homeplus.sq.user.fragment.MeFragment;
import com.bravanor.homeplus.sq.widget.NavigationBar;

import java.util.HashMap;
import java.util.Map;

/**
 * 主机hom容器
 * 
 */
public class HomeActivity extends BaseActivity {

	/**
	 * Time in milliseconds of the last back press that showed the exit toast. Starting at 0 means
	 * the first press always toasts, because the current time minus 0 is far above 2000.
	 */
	private long exitTime = 0;

	private App app;
	private NavigationBar mNavigationBar;
	private RadioGroup bottomTab;
	
	/**
	 * Keys are the four ids later passed to commitFragment; values are the fragments added in
	 * initFragments. The initial capacity of 4 matches those entries.
	 */
	private Map<Integer, Fragment> fragments = new HashMap<Integer, Fragment>(4); 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		app = (App) this.getApplication();

		setContentView(R.layout.activity_home);
		// Must run before commitFragment, because hiddenNavigateButton reads mNavigationBar
		// through getNavigationBar, and initWidget is what assigns it.
		initWidget();
		initPush();
		ScreenUtil.init(this);
		
		initFragments();
		// Queued after the commit in initFragments, so the hide and show calls act on fragments
		// that are already added to the container.
		commitFragment(R.id.main_page_fragment);
	}

	/**
	 * All four pages are added to the same container up front, so a later tab switch only hides
	 * and shows existing fragments instead of creating new ones.
	 */
	private void initFragments() {
		FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
		
		Fragment homeFragment = new HomeFragment();
		fragments.put(R.id.main_page_fragment, homeFragment);
		// replace drops the fragments restored with a saved state before adding the new ones
		fragmentTransaction.replace(R.id.home_fragment, homeFragment);
		
		Fragment maintainFragment = new HomePlusMaintainFragment();
		Bundle bundle = new Bundle();
		bundle.putString("From", "HomeActivity");
		maintainFragment.setArguments(bundle);
		fragments.put(R.id.maintain_fragment, maintainFragment);
		fragmentTransaction.add(R.id.home_fragment, maintainFragment);
		
		Fragment squareFragment = new SquareFragment();
		fragments.put(R.id.square_fragment, squareFragment);
		fragmentTransaction.add(R.id.home_fragment, squareFragment);
		
		Fragment meFragment = new MeFragment();
		fragments.put(R.id.me_fragment, meFragment);
		fragmentTransaction.add(R.id.home_fragment, meFragment);
		
		fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		fragmentTransaction.commit();
	}
	
	/**
	 * Resets the navigation bar, then hides every stored fragment and shows the one for id, all in
	 * a single transaction. An id with no entry commits an empty transaction, so the page
	 * currently shown stays visible.
	 */
	private void commitFragment(int id) {
		hiddenNavigateButton();
		FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
		
		Fragment fragment = fragments.get(id);
		if (fragment != null) {
			for (Fragment f : fragments.values()) {
				fragmentTransaction.hide(f);
			}
			fragmentTransaction.show(fragment);
		}
		fragmentTransaction.commit();
	}
	
	/**
	 * Hides the left node and the first right node and removes the right node's click listener, so
	 * each page starts with a plain title bar.
	 */
	public void hiddenNavigateButton() {
		getNavigationBar().setNodeVisibility(NavigationBar.NavigationNode.LEFT_NODE, View.GONE);
		getNavigationBar().setNodeVisibility(NavigationBar.NavigationNode.RIGHT_NODE_01, View.GONE);
		getNavigationBar().setNodeOnclickListener(NavigationBar.NavigationNode.RIGHT_NODE_01, null);
	}

	private void initPush() {

		// 推送 SDK 初始化
		PushManager.getInstance().initialize(getApplicationContext());
	}

	private void initWidget() {
		mNavigationBar = (NavigationBar) findViewById(R.id.home_title_bar);

		bottomTab = (RadioGroup) findViewById(R.id.home_bottom_tab);
		// The login check runs before the switch, so a user who is not logged in is sent to login
		// and the shown page and title stay as they were.
		bottomTab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (!app.isLogin()) {
					App.toLogin(HomeActivity.this);
				} else {
					
					switch (checkedId) {
					case R.id.home_menu:
						mNavigationBar.setNodeText(NavigationBar.NavigationNode.MIDDLE_NODE, "陕秦网");
						commitFragment(R.id.main_page_fragment);
						break;
					case R.id.home_menu_encyclopedias:
						mNavigationBar.setNodeText(NavigationBar.NavigationNode.MIDDLE_NODE, "家加维修");
						commitFragment(R.id.maintain_fragment);
						break;
					case R.id.home_menu_fresh:
						mNavigationBar.setNodeText(NavigationBar.NavigationNode.MIDDLE_NODE, "新鲜事");
						commitFragment(R.id.square_fragment);
						break;
					case R.id.home_menu_me:
						mNavigationBar.setNodeText(NavigationBar.NavigationNode.MIDDLE_NODE, "我的");
						commitFragment(R.id.me_fragment);
						break;
					}
				}
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Example: with exitTime 0, a press at 10,000 ms gives 10,000 > 2000, so it toasts and
		// sets exitTime to 10,000. A press at 11,500 ms gives 1,500, which falls through to exit.
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			ToastUtil.showLongToast(getApplicationContext(), "再按一次退出程序");
			exitTime = System.currentTimeMillis();
		} else {
			finish();
			
			// After the map is cleared it is set to null, so commitFragment must not run after
			// this point.
			if (fragments != null && fragments.size() > 0) {
				fragments.clear();
				fragments = null;
			}
			
			App app = (App) this.getApplication();
			app.closeActivity();
			ImageLoader.getInstance().clearMemoryCache();
			HttpRequestQueueManager.getRequestQueueManager().release();
		}
	}

	@Override
	public NavigationBar getNavigationBar() {
		return mNavigationBar;
	}
}

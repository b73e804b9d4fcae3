/*
 * Shows one notice passed in by the caller. The title bar is set up as on the list screen, then
 * the Serializable extra under key "Notice" is read and its title, creation date and content are
 * written into three text views.
 */
package com.bravanor.homeplus.sq.notice;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bravanor.homeplus.sq.BaseActivity;
import com.bravanor.homeplus.sq.R;
import com.bravanor.homeplus.sq.notice.model.Notice;
import com.bravanor.homeplus.sq.widget.NavigationBar;

/**
 * 通告的详情
 */
public class NoticeDetailActivity extends BaseActivity{

	private NavigationBar homeTitleBar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notice_detail);
		homeTitleBar = (NavigationBar) findViewById(R.id.home_title_bar);
		
		/*标题名*/
		homeTitleBar.setNodeText(NavigationBar.NavigationNode.MIDDLE_NODE, "详情");
		/*返回键*/
		homeTitleBar.setNodeOnclickListener(NavigationBar.NavigationNode.LEFT_NODE, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		/*接收通告*/
		Notice notice = (Notice) getIntent().getSerializableExtra("Notice");
		/*通告的标题*/
		TextView title = (TextView) findViewById(R.id.notice_more_title);
		/*通告的时间*/
		TextView date = (TextView) findViewById(R.id.notice_date);
		/*通告的内容*/
		TextView content = (TextView) findViewById(R.id.notice_more_content);
		
		// Requires the "Notice" extra: without it, notice is null and these getter calls throw.
		// NoticeFragment puts this extra when a list item is tapped.
		title.setText(notice.getNoticeTitle());/*标题*/
		date.setText(notice.getCreDate());/*时间*/
		content.setText(notice.getNoticeContent());/*内容*/;
		
	}

	@Override
	public NavigationBar getNavigationBar() {
		return homeTitleBar;
	}

}

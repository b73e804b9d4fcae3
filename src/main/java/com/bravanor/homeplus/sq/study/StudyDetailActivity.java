/*
 * Shows the details of one Notice passed in by the caller. The navigation bar gets a fixed title
 * and a back node that finishes the activity. The notice's title, creation date and content are
 * then copied into three text views. The Notice must arrive as a Serializable extra under the key
 * "Notice", which is how StudyFragment sends it when an item is tapped.
 */
package com.bravanor.homeplus.sq.study;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bravanor.homeplus.sq.BaseActivity;
import com.bravanor.homeplus.sq.R;
import com.bravanor.homeplus.sq.notice.model.Notice;
import com.bravanor.homeplus.sq.widget.NavigationBar;

/**
 * 政务学习详情
 */
public class StudyDetailActivity extends BaseActivity {

    private NavigationBar homeTitleBar;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_study_detail);
        homeTitleBar = (NavigationBar) findViewById(R.id.home_title_bar);
        homeTitleBar.setNodeText(NavigationBar.NavigationNode.MIDDLE_NODE, "详情");
        homeTitleBar.setNodeOnclickListener(NavigationBar.NavigationNode.LEFT_NODE, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // This key must match the one StudyFragment passes to putExtra.
        Notice notice = (Notice) getIntent().getSerializableExtra("Notice");
        TextView titleTV = (TextView) findViewById(R.id.notice_more_title);
        TextView dateTV = (TextView) findViewById(R.id.notice_date);
        TextView contentTV = (TextView) findViewById(R.id.notice_more_content);
        titleTV.setText(notice.getNoticeTitle());
        dateTV.setText(notice.getCreDate());
        contentTV.setText(notice.getNoticeContent());
    }

    @Override
    public NavigationBar getNavigationBar() {
        return homeTitleBar;
    }
}

/*
 * Binds Notice items to rows of the study_item layout for the list in StudyFragment. The base
 * adapter owns the data list and the layout id. Each row uses a ViewHolder: its initViews looks up
 * four text views, and its updateData fills them from a Notice, deriving the year and month from
 * the creation date.
 */
package com.bravanor.homeplus.sq.study.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.bravanor.homeplus.sq.AbstractBaseAdapter;
import com.bravanor.homeplus.sq.R;
import com.bravanor.homeplus.sq.notice.model.Notice;

/**
 * 政务学习
 */
public class StudyAdapter extends AbstractBaseAdapter<Notice> {

    public StudyAdapter(Context context) {
        super(context);
    }

    @Override
    public IViewHolder getViewHolder() {
        return new ViewHolder();
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.study_item;
    }

    private class ViewHolder implements IViewHolder<Notice> {

        private TextView year;

        private TextView month;

        private TextView briefContent;

        private TextView briefTitle;

        public void initViews(View itemView, int position) {
            year = (TextView) itemView.findViewById(R.id.notice_year);
            month = (TextView) itemView.findViewById(R.id.notice_month);
            briefContent = (TextView) itemView.findViewById(R.id.notice_content);
            briefTitle = (TextView) itemView.findViewById(R.id.notice_title);
        }

        public void updateData(final Notice notice, int position) {
            // Splits creDate on "/" and needs at least three parts: part 0 becomes the year, and
            // parts 1 and 2 become month/day. For a date shaped "Y/MM/DD", the year view shows Y
            // and the month view shows MM/DD.
            String[] dateArray = notice.getCreDate().split("/");
            // The derived values are written back onto the Notice itself, so the list item object
            // changes each time its row is bound.
            notice.setMonth(dateArray[1] + "/" + dateArray[2]);
            notice.setYear(dateArray[0]);
            year.setText(notice.getYear());
            month.setText(notice.getMonth());
            briefContent.setText(notice.getNoticeContent());
            briefTitle.setText(notice.getNoticeTitle());
        }
    }
}

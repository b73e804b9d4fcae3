/*
 * Binds Notice items to notice_item rows through the base adapter's view-holder scheme:
 * getViewHolder supplies a holder whose initViews finds the row's views and whose updateData fills
 * them. Each row has a brief year, month, title and content, plus an expandable block whose
 * visibility follows the notice's show flag.
 */
package com.bravanor.homeplus.sq.notice.adapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravanor.homeplus.sq.AbstractBaseAdapter;
import com.bravanor.homeplus.sq.R;
import com.bravanor.homeplus.sq.notice.model.Notice;

public class NoticeAdapter extends AbstractBaseAdapter<Notice>{
	
	private int previousPosition = -1;
	
	public NoticeAdapter(Context ctx) {
		super(ctx);
	}

	@Override
	public IViewHolder getViewHolder() {
		return new ViewHolder();
	}
	
	private class ViewHolder implements IViewHolder<Notice> {
		TextView year;
		TextView month;
		TextView briefContent;
		TextView briefTitle;
		LinearLayout more;
		TextView content;
		TextView title;
		
		@Override
		public void initViews(View view,int position) {
			content = (TextView) view.findViewById(R.id.notice_more_content);
			title = (TextView) view.findViewById(R.id.notice_more_title);
			more = (LinearLayout) view.findViewById(R.id.notice_more);
			
			year = (TextView) view.findViewById(R.id.notice_year);
			month = (TextView) view.findViewById(R.id.notice_month);
			briefContent = (TextView) view.findViewById(R.id.notice_content);
			briefTitle = (TextView) view.findViewById(R.id.notice_title);
		}

		@Override
		public void updateData(Notice notice, int position) {
			/**通告的时间*/
			String[] dateArray = notice.getCreDate().split("/");
			// creDate must have at least three slash-separated parts, or indexing throws
			// ArrayIndexOutOfBoundsException. For example, "Y/M/D" gives the year "Y" and the
			// month "M/D", and both are stored back on the notice.
			notice.setMonth(dateArray[1] + "/" + dateArray[2]);
			notice.setYear(dateArray[0]);
			
			content.setText(notice.getNoticeContent());
			title.setText(notice.getNoticeTitle());

			year.setText(notice.getYear());
			month.setText(notice.getMonth());
			briefContent.setText(notice.getNoticeContent());
			briefTitle.setText(notice.getNoticeTitle());
			
			// Visibility is set in both branches on every bind, so a reused row does not keep the
			// previous notice's state.
			if (notice.isShow()) {
				more.setVisibility(View.VISIBLE);
			} else{
				more.setVisibility(View.GONE);
			}
			
		}
	}

	@Override
	public int getLayoutResourceId() {
		return R.layout.notice_item;
	}
	
}

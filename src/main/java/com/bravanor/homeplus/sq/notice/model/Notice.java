/*
 * Holds one notice as read from a reply. Title, content and creDate come only with getters. Year
 * and month have setters because the lists derive them from creDate. The show flag is read through
 * isShow.
 */
package com.bravanor.homeplus.sq.notice.model;

import java.io.Serializable;

/**
 * 通告. creDate reads yyyy/MM/dd; the lists split it into year and month.
 */
public class Notice implements Serializable {

	private String noticeTitle;
	private String noticeContent;
	private String creDate;
	private String year;
	private String month;
	private boolean show;

	public String getNoticeTitle() {
		return noticeTitle;
	}

	public String getNoticeContent() {
		return noticeContent;
	}

	public String getCreDate() {
		return creDate;
	}

	public String getYear() {
		return year;
	}

	public void setYear(String year) {
		this.year = year;
	}

	public String getMonth() {
		return month;
	}

	public void setMonth(String month) {
		this.month = month;
	}

	public boolean isShow() {
		return show;
	}

}

package com.sec.everglades.datastructure;

/**
 * One notice. A list entry fills only hubType, noticeId, noticeType, noticeTitle and
 * noticeRegDate; a detail response also fills resultCode, link, noticeMessage and noticeImageUrl.
 */
public class NoticeListItem {

	/**
	 * -999 means not yet filled. Only the detail response sets it.
	 */
	public int resultCode = -999;
	public int hubType;
	public int noticeId;
	public int noticeType;
	public String noticeTitle = null;
	public String noticeRegDate = null;
	public String link = null;
	public String noticeMessage = null;
	public String noticeImageUrl = null;

	public NoticeListItem() {

	}

	public NoticeListItem(int hubType, int noticeId, int noticeType, String noticeTitle, String noticeRegDate) {
		this.hubType = hubType;
		this.noticeId = noticeId;
		this.noticeType = noticeType;
		this.noticeTitle = noticeTitle;
		this.noticeRegDate = noticeRegDate;
	}

}

package com.sec.everglades.datastructure;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable sign-in notice popup. The parser builds one only for a positive popupCode; the
 * preference copy uses noticeId -1 for "no notice". moreText and rightDownText are the titles of
 * buttons 1 and 2 and stay null when the notice has no such button.
 */
public class SignInNoticeInfo implements Parcelable {

	public int noticeId;
	public int popupCode;
	public int noticeDetailType;
	public String noticeType = null;
	public String popupTitle = null;
	public String popupMessage = null;
	public String popupImageUrl = null;
	public String showAgainYn = null;
	public String webLinkUrl = null;
	public String webLinkTitle = null;
	public String targetUser = null;
	public String moreText = null;
	public String rightDownText = null;

	public SignInNoticeInfo(int noticeId, int popupCode, int noticeDetailType, String noticeType,
			String popupTitle, String popupMessage, String popupImageUrl, String showAgainYn, String webLinkUrl,
			String webLinkTitle, String targetUser, String moreText, String rightDownText) {
		this.noticeId = noticeId;
		this.popupCode = popupCode;
		this.noticeDetailType = noticeDetailType;
		this.noticeType = noticeType;
		this.popupTitle = popupTitle;
		this.popupMessage = popupMessage;
		this.popupImageUrl = popupImageUrl;
		this.showAgainYn = showAgainYn;
		this.webLinkUrl = webLinkUrl;
		this.webLinkTitle = webLinkTitle;
		this.targetUser = targetUser;
		this.moreText = moreText;
		this.rightDownText = rightDownText;
	}

	public static final Parcelable.Creator<SignInNoticeInfo> CREATOR = new Parcelable.Creator<SignInNoticeInfo>() {

		@Override
		public SignInNoticeInfo createFromParcel(Parcel source) {

			return new SignInNoticeInfo(source);
		}

		@Override
		public SignInNoticeInfo[] newArray(int size) {

			return new SignInNoticeInfo[size];
		}
	};

	/**
	 * Reads in the order writeToParcel writes: the ints first, then the strings.
	 */
	public SignInNoticeInfo(Parcel source) {
		this.noticeId = source.readInt();
		this.popupCode = source.readInt();
		this.noticeDetailType = source.readInt();
		this.noticeType = source.readString();
		this.popupTitle = source.readString();
		this.popupMessage = source.readString();
		this.popupImageUrl = source.readString();
		this.showAgainYn = source.readString();
		this.webLinkUrl = source.readString();
		this.webLinkTitle = source.readString();
		this.targetUser = source.readString();
		this.moreText = source.readString();
		this.rightDownText = source.readString();
	}

	@Override
	public int describeContents() {

		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Keep this order in step with the Parcel constructor.
		dest.writeInt(this.noticeId);
		dest.writeInt(this.popupCode);
		dest.writeInt(this.noticeDetailType);
		dest.writeString(this.noticeType);
		dest.writeString(this.popupTitle);
		dest.writeString(this.popupMessage);
		dest.writeString(this.popupImageUrl);
		dest.writeString(this.showAgainYn);
		dest.writeString(this.webLinkUrl);
		dest.writeString(this.webLinkTitle);
		dest.writeString(this.targetUser);
		dest.writeString(this.moreText);
		dest.writeString(this.rightDownText);
	}

	/**
	 * Used by the parsers' log line.
	 */
	@Override
	public String toString() {
		return "SignInNoticeInfo [" +
				"noticeId=" + noticeId + ", popupCode=" + popupCode + ", noticeDetailType=" + noticeDetailType
				+ ", noticeType=" + noticeType + ", popupTitle=" + popupTitle + ", showAgainYn=" + showAgainYn
				+ ", targetUser=" + targetUser + "]";
	}
}

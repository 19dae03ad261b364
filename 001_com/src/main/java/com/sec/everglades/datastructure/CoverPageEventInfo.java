package com.sec.everglades.datastructure;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Parcelable event cover: titles, template and theme, the hub items of the event and its operator
 * items. eventTitleFontSize is -999 when no event of the response gave one.
 */
public class CoverPageEventInfo implements Parcelable {

	public String eventCoverImageUrl = null;
	public String eventMainTitle = null;
	public String eventSubTitleFirst = null;
	public String eventSubTitleSecond = null;
	public int eventTemplateCode;
	public int eventThemeColorCode;
	/**
	 * Replaced with a filtered copy when services are checked, so it is not final.
	 */
	public ArrayList<CoverPageHubItemInfo> coverPageEventHubItemInfoList = null;
	public ArrayList<CoverPageHubItemInfo> coverPageEventHubOperatorInfoList = null;
	public String eventId = null;
	public int eventTitleFontSize;

	public CoverPageEventInfo(String eventCoverImageUrl, String eventMainTitle, String eventSubTitleFirst,
			String eventSubTitleSecond, int eventTemplateCode, int eventThemeColorCode,
			ArrayList<CoverPageHubItemInfo> coverPageEventHubItemInfoList,
			ArrayList<CoverPageHubItemInfo> coverPageEventHubOperatorInfoList, String eventId, int eventTitleFontSize) {
		this.eventCoverImageUrl = eventCoverImageUrl;
		this.eventMainTitle = eventMainTitle;
		this.eventSubTitleFirst = eventSubTitleFirst;
		this.eventSubTitleSecond = eventSubTitleSecond;
		this.eventTemplateCode = eventTemplateCode;
		this.eventThemeColorCode = eventThemeColorCode;
		this.coverPageEventHubItemInfoList = coverPageEventHubItemInfoList;
		this.coverPageEventHubOperatorInfoList = coverPageEventHubOperatorInfoList;
		this.eventId = eventId;
		this.eventTitleFontSize = eventTitleFontSize;
	}

	public static final Parcelable.Creator<CoverPageEventInfo> CREATOR = new Parcelable.Creator<CoverPageEventInfo>() {

		@Override
		public CoverPageEventInfo createFromParcel(Parcel source) {

			return new CoverPageEventInfo(source);
		}

		@Override
		public CoverPageEventInfo[] newArray(int size) {

			return new CoverPageEventInfo[size];
		}
	};

	/**
	 * Reads in the order writeToParcel writes, which is the order of the constructor. A null list
	 * reads back as null.
	 */
	public CoverPageEventInfo(Parcel source) {
		this.eventCoverImageUrl = source.readString();
		this.eventMainTitle = source.readString();
		this.eventSubTitleFirst = source.readString();
		this.eventSubTitleSecond = source.readString();
		this.eventTemplateCode = source.readInt();
		this.eventThemeColorCode = source.readInt();
		this.coverPageEventHubItemInfoList = source.createTypedArrayList(CoverPageHubItemInfo.CREATOR);
		this.coverPageEventHubOperatorInfoList = source.createTypedArrayList(CoverPageHubItemInfo.CREATOR);
		this.eventId = source.readString();
		this.eventTitleFontSize = source.readInt();
	}

	@Override
	public int describeContents() {

		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Keep this order in step with the Parcel constructor.
		dest.writeString(this.eventCoverImageUrl);
		dest.writeString(this.eventMainTitle);
		dest.writeString(this.eventSubTitleFirst);
		dest.writeString(this.eventSubTitleSecond);
		dest.writeInt(this.eventTemplateCode);
		dest.writeInt(this.eventThemeColorCode);
		dest.writeTypedList(this.coverPageEventHubItemInfoList);
		dest.writeTypedList(this.coverPageEventHubOperatorInfoList);
		dest.writeString(this.eventId);
		dest.writeInt(this.eventTitleFontSize);
	}
}

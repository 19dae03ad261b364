/*
 * Carries one item of a hub or event cover as a Parcelable. The long constructor sets all eighteen
 * fields. The short one sets eight and leaves the rest at their defaults: null strings, 0 for the
 * font size and -999 for lectureCode. writeToParcel always writes all eighteen fields, whichever
 * constructor built the item, so a short-built item reads back with the same nulls, 0 and -999.
 * The Parcel constructor and writeToParcel share one order, and each value is read with the method
 * of its own type.
 */
package com.sec.everglades.datastructure;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable item shown on a hub cover or an event cover. Operator items are built with the short
 * constructor and keep the defaults below for the fields it does not take.
 */
public class CoverPageHubItemInfo implements Parcelable {

	public int hubType;
	public String hubProductId = null;
	public String hubImageUrl = null;
	public int featuredListType;
	public String productTitle = null;
	public String productSubTitleFirst = null;
	public String productSubTitleSecond = null;
	public float hubTextFontSize;
	public String hubTextFontColor = null;
	public String additionalInfo = null;
	public String webLinkUrl = null;
	/**
	 * Numeric text; callers parse it with Integer.parseInt.
	 */
	public String productType = null;
	public String appId = null;
	public String albumId = null;
	public String songId = null;
	public String artistId = null;
	/**
	 * -999 when the response has no lecture code, the same as JSONParserTool's integer default.
	 */
	public int lectureCode = -999;
	public String categoryType = null;

	/**
	 * Sets every field, including lectureCode. Passing -999 here keeps the same meaning as the
	 * default.
	 */
	public CoverPageHubItemInfo(int hubType, String hubProductId, String hubImageUrl, int featuredListType,
			String productTitle, String productSubTitleFirst, String productSubTitleSecond, float hubTextFontSize,
			String hubTextFontColor, String additionalInfo, String webLinkUrl, String productType, String appId,
			String albumId, String songId, String artistId, int lectureCode, String categoryType) {
		this.hubType = hubType;
		this.hubProductId = hubProductId;
		this.hubImageUrl = hubImageUrl;
		this.featuredListType = featuredListType;
		this.productTitle = productTitle;
		this.productSubTitleFirst = productSubTitleFirst;
		this.productSubTitleSecond = productSubTitleSecond;
		this.hubTextFontSize = hubTextFontSize;
		this.hubTextFontColor = hubTextFontColor;
		this.additionalInfo = additionalInfo;
		this.webLinkUrl = webLinkUrl;
		this.productType = productType;
		this.appId = appId;
		this.albumId = albumId;
		this.songId = songId;
		this.artistId = artistId;
		this.lectureCode = lectureCode;
		this.categoryType = categoryType;
	}

	/**
	 * Operator item: font size 0, the other fields it does not take stay null or -999.
	 */
	public CoverPageHubItemInfo(int hubType, String hubProductId, String hubImageUrl, int featuredListType,
			String productTitle, String productSubTitleFirst, String productSubTitleSecond, String webLinkUrl) {
		// Field initializers run before this body, so every field not assigned here keeps its
		// default: null strings, 0.0f font size and lectureCode -999.
		this.hubType = hubType;
		this.hubProductId = hubProductId;
		this.hubImageUrl = hubImageUrl;
		this.featuredListType = featuredListType;
		this.productTitle = productTitle;
		this.productSubTitleFirst = productSubTitleFirst;
		this.productSubTitleSecond = productSubTitleSecond;
		this.webLinkUrl = webLinkUrl;
	}

	/**
	 * CoverPageHubInfo and CoverPageEventInfo also use this CREATOR, through createTypedArrayList,
	 * to rebuild their item lists.
	 */
	public static final Parcelable.Creator<CoverPageHubItemInfo> CREATOR = new Parcelable.Creator<CoverPageHubItemInfo>() {

		@Override
		public CoverPageHubItemInfo createFromParcel(Parcel source) {

			return new CoverPageHubItemInfo(source);
		}

		@Override
		public CoverPageHubItemInfo[] newArray(int size) {

			return new CoverPageHubItemInfo[size];
		}
	};

	/**
	 * Reads in the order writeToParcel writes, which is the order of the long constructor.
	 */
	public CoverPageHubItemInfo(Parcel source) {
		// Must read in the same sequence writeToParcel writes: int, two strings, int, three
		// strings, float, eight strings, int, string.
		this.hubType = source.readInt();
		this.hubProductId = source.readString();
		this.hubImageUrl = source.readString();
		this.featuredListType = source.readInt();
		this.productTitle = source.readString();
		this.productSubTitleFirst = source.readString();
		this.productSubTitleSecond = source.readString();
		this.hubTextFontSize = source.readFloat();
		this.hubTextFontColor = source.readString();
		this.additionalInfo = source.readString();
		this.webLinkUrl = source.readString();
		this.productType = source.readString();
		this.appId = source.readString();
		this.albumId = source.readString();
		this.songId = source.readString();
		this.artistId = source.readString();
		// lectureCode travels as an int. An item built with the short constructor sends -999 and
		// gets -999 back.
		this.lectureCode = source.readInt();
		this.categoryType = source.readString();
	}

	@Override
	public int describeContents() {

		// Returns 0: the parcel holds only plain values, with no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Keep this order in step with the Parcel constructor.
		dest.writeInt(this.hubType);
		dest.writeString(this.hubProductId);
		dest.writeString(this.hubImageUrl);
		dest.writeInt(this.featuredListType);
		dest.writeString(this.productTitle);
		dest.writeString(this.productSubTitleFirst);
		dest.writeString(this.productSubTitleSecond);
		dest.writeFloat(this.hubTextFontSize);
		dest.writeString(this.hubTextFontColor);
		dest.writeString(this.additionalInfo);
		dest.writeString(this.webLinkUrl);
		// productType is written as text and is not parsed here, so any value, null included,
		// round trips unchanged.
		dest.writeString(this.productType);
		dest.writeString(this.appId);
		dest.writeString(this.albumId);
		dest.writeString(this.songId);
		dest.writeString(this.artistId);
		dest.writeInt(this.lectureCode);
		dest.writeString(this.categoryType);
	}
}

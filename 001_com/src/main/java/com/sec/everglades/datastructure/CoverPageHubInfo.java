/*
 * Holds one hub cover and passes it between components as a Parcelable. The twenty-argument
 * constructor copies each argument into the field of the same name. The Parcel constructor reads
 * the fields back in the exact order writeToParcel writes them: ints with readInt, the font size
 * with readFloat, strings with readString, and the item list through CoverPageHubItemInfo.CREATOR.
 * A parcel holds no field names, so adding, removing or reordering a field needs the same change
 * in the constructor, the Parcel constructor and writeToParcel. The nested items use their own
 * write order, which must also stay in step with their reader.
 */
package com.sec.everglades.datastructure;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Parcelable cover of one hub: the cover's own product, its template and theme, and the items
 * shown on it. The items take the hubType of this cover.
 */
public class CoverPageHubInfo implements Parcelable {

	public int hubType;
	public String hubProductId = null;
	public String hubImageUrl = null;
	public int featuredListType;
	public String productTitle = null;
	public String productSubTitleFirst = null;
	public String productSubTitleSecond = null;
	/**
	 * The only float field. writeFloat and readFloat must pair up; an int read here would misalign
	 * every field after it.
	 */
	public float hubTextFontSize;
	public String hubTextFontColor = null;
	public String additionalInfo = null;
	public String webLinkUrl = null;
	public String productType = null;
	public String appId = null;
	public String albumId = null;
	public String songId = null;
	public String artistId = null;
	public int templateCode;
	public int themeColorCode;
	/**
	 * The constructor stores the caller's list reference without copying it, so later changes to
	 * that list show up in this object.
	 */
	public ArrayList<CoverPageHubItemInfo> coverPageHubItemInfoList = null;
	public String categoryType = null;

	/**
	 * Stores every argument as given, with no checks, so null strings and a null list are kept.
	 */
	public CoverPageHubInfo(int hubType, String hubProductId, String hubImageUrl, int featuredListType,
			String productTitle, String productSubTitleFirst, String productSubTitleSecond, float hubTextFontSize,
			String hubTextFontColor, String additionalInfo, String webLinkUrl, String productType, String appId,
			String albumId, String songId, String artistId, int templateCode, int themeColorCode,
			ArrayList<CoverPageHubItemInfo> coverPageHubItemInfoList, String categoryType) {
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
		this.templateCode = templateCode;
		this.themeColorCode = themeColorCode;
		this.coverPageHubItemInfoList = coverPageHubItemInfoList;
		this.categoryType = categoryType;
	}

	/**
	 * Parcelable requires this public static field named CREATOR to rebuild instances; it
	 * delegates to the Parcel constructor.
	 */
	public static final Parcelable.Creator<CoverPageHubInfo> CREATOR = new Parcelable.Creator<CoverPageHubInfo>() {

		@Override
		public CoverPageHubInfo createFromParcel(Parcel source) {

			return new CoverPageHubInfo(source);
		}

		@Override
		public CoverPageHubInfo[] newArray(int size) {

			return new CoverPageHubInfo[size];
		}
	};

	/**
	 * Reads in the order writeToParcel writes, which is the order of the constructor. A null item
	 * list reads back as null.
	 */
	public CoverPageHubInfo(Parcel source) {
		// Reading starts at the parcel's current position, which must be where writeToParcel began
		// for this object.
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
		this.templateCode = source.readInt();
		this.themeColorCode = source.readInt();
		// Builds each element with CoverPageHubItemInfo.CREATOR into a new ArrayList. The result
		// is a new list object, never the sender's list.
		this.coverPageHubItemInfoList = source.createTypedArrayList(CoverPageHubItemInfo.CREATOR);
		this.categoryType = source.readString();
	}

	@Override
	public int describeContents() {

		// Returns 0 because no file descriptors are written into the parcel.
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
		dest.writeString(this.productType);
		dest.writeString(this.appId);
		dest.writeString(this.albumId);
		dest.writeString(this.songId);
		dest.writeString(this.artistId);
		dest.writeInt(this.templateCode);
		dest.writeInt(this.themeColorCode);
		// writeTypedList writes the element count and then each item through its writeToParcel,
		// which is what createTypedArrayList expects back.
		dest.writeTypedList(this.coverPageHubItemInfoList);
		dest.writeString(this.categoryType);
	}
}

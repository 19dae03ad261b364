/*
 * Parcelable record of one product entry: hub type, product id and type, thumbnail URL, title and
 * a featured-list type. writeToParcel and the Parcel constructor handle the six fields in one
 * shared order, and CREATOR calls that constructor. The copy constructor copies all six fields,
 * including featuredListType, which the five-argument constructor leaves alone.
 */
package com.sec.everglades.datastructure;

import android.os.Parcel;
import android.os.Parcelable;

public class SStreamInfo implements Parcelable {
	
	public int hubType = -1;
	public String hubProductId = "";
	public String thumbnailImageUrl = "";
	public String productTitle = "";
	/**
	 * None of the constructors taking values sets this, so it stays -1 until assigned afterwards;
	 * it is still written to the parcel and copied.
	 */
	public int featuredListType = -1;
	public String productType = "";
	
	public SStreamInfo(int hubType, String hubProductId, String productType, String thumbnailImageUrl, String productTitle) {
		
		this.hubType = hubType;
		this.hubProductId = hubProductId;
		this.productType = productType;
		this.thumbnailImageUrl = thumbnailImageUrl;
		this.productTitle = productTitle;
	}
	
	public static final Parcelable.Creator<SStreamInfo> CREATOR = new Parcelable.Creator<SStreamInfo>() {

		@Override
		public SStreamInfo createFromParcel(Parcel source) {

			return new SStreamInfo(source);
		}

		@Override
		public SStreamInfo[] newArray(int size) {

			return new SStreamInfo[size];
		}
	};

	/**
	 * Reads must mirror writeToParcel: one int, then four strings in the same order, then featuredListType.
	 */
	public SStreamInfo(Parcel source) {
		this.hubType = source.readInt();
		this.hubProductId = source.readString();
		this.productType = source.readString();
		this.thumbnailImageUrl = source.readString();
		this.productTitle = source.readString();
		this.featuredListType = source.readInt();
	}

	/**
	 * All six fields are copied. The strings are immutable, so sharing their references keeps the
	 * copy independent of the original.
	 */
	public SStreamInfo(SStreamInfo original) {
		this.hubType = original.hubType;
		this.hubProductId = original.hubProductId;
		this.productType = original.productType;
		this.thumbnailImageUrl = original.thumbnailImageUrl;
		this.productTitle = original.productTitle;
		this.featuredListType = original.featuredListType;
	}

	@Override
	public int describeContents() {

		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

		dest.writeInt(this.hubType);
		dest.writeString(this.hubProductId);
		dest.writeString(this.productType);
		dest.writeString(this.thumbnailImageUrl);
		dest.writeString(this.productTitle);
		// Written last, so the Parcel constructor must also read it last.
		dest.writeInt(this.featuredListType);
	}
}

/*
 * Parcelable for one hub's search results: a hub type, a list of SearchItemInfo and a total count
 * kept as a string. writeToParcel writes them in that order, and the Parcel constructor, reached
 * through CREATOR, reads them back the same way.
 */
package com.sec.everglades.datastructure;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class SearchListInfo implements Parcelable {

	public int hubType = -999;
	public ArrayList<SearchItemInfo> itemInfoArray = null;
	public String hubTotalCount = null;

	public SearchListInfo(int hubType, ArrayList<SearchItemInfo> itemInfoArray, String hubTotalCount) {
		this.hubType = hubType;
		this.itemInfoArray = itemInfoArray;
		this.hubTotalCount = hubTotalCount;
	}

	public static final Parcelable.Creator<SearchListInfo> CREATOR = new Parcelable.Creator<SearchListInfo>() {

		@Override
		public SearchListInfo createFromParcel(Parcel source) {

			return new SearchListInfo(source);
		}

		@Override
		public SearchListInfo[] newArray(int size) {

			return new SearchListInfo[size];
		}
	};

	public SearchListInfo(Parcel source) {
		this.hubType = source.readInt();
		// readArrayList needs a class loader to create the list's elements, so this class's own
		// loader is passed. A list written as null comes back as null.
		ClassLoader cl = SearchListInfo.class.getClassLoader();
		this.itemInfoArray = source.readArrayList(cl);
		this.hubTotalCount = source.readString();
	}

	@Override
	public int describeContents() {

		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.hubType);
		// written as a value list so that readArrayList can read it back
		dest.writeList(this.itemInfoArray);
		dest.writeString(this.hubTotalCount);
	}
}

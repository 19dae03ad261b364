/*
 * Parcelable with no fields. Both directions are no-ops, so a round trip yields a new empty
 * ProductInfo.
 */
package com.belvolio.billingup.client.requestparam;

import android.os.Parcel;
import android.os.Parcelable;

public class ProductInfo implements Parcelable {
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flag) {
	}

	public static final Parcelable.Creator CREATOR 
	= new Parcelable.Creator() {
		public ProductInfo createFromParcel(Parcel in) { 
			return readFromParcel(in);
		}
		
		public ProductInfo[] newArray(int size) {
			return new ProductInfo[size];
		}
	};
	
	/**
	 * Consumes nothing from the parcel; it only allocates the empty object.
	 */
	public static ProductInfo readFromParcel(Parcel source) {
		ProductInfo info = new ProductInfo();
		
		return info;
	}
}

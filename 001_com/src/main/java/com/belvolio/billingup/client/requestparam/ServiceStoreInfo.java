/*
 * Parcelable with no fields. writeToParcel and readFromParcel move no data, so a round trip yields
 * a new empty ServiceStoreInfo.
 */
package com.belvolio.billingup.client.requestparam;

import android.os.Parcel;
import android.os.Parcelable;

public class ServiceStoreInfo implements Parcelable {
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flag) {
	}

	public static final Parcelable.Creator CREATOR 
	= new Parcelable.Creator() {
		public ServiceStoreInfo createFromParcel(Parcel in) { 
			return readFromParcel(in);
		}
		
		public ServiceStoreInfo[] newArray(int size) {
			return new ServiceStoreInfo[size];
		}
	};
	
	/**
	 * Reads no bytes, so the parcel position is left unchanged.
	 */
	public static ServiceStoreInfo readFromParcel(Parcel source) {
		ServiceStoreInfo info = new ServiceStoreInfo();
		
		return info;
	}
}

/*
 * Parcelable with no fields. writeToParcel writes nothing and readFromParcel reads nothing, so a
 * round trip yields a fresh empty object.
 */
package com.belvolio.billingup.client.requestparam;

import android.os.Parcel;
import android.os.Parcelable;

public class BillingServerInfo implements Parcelable {
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flag) {
	}

	public static final Parcelable.Creator CREATOR 
	= new Parcelable.Creator() {
		public BillingServerInfo createFromParcel(Parcel in) { 
			return readFromParcel(in);
		}
		
		public BillingServerInfo[] newArray(int size) {
			return new BillingServerInfo[size];
		}
	};
	
	/**
	 * Consumes no bytes, so the parcel position is left where it was.
	 */
	public static BillingServerInfo readFromParcel(Parcel source) {
		BillingServerInfo info = new BillingServerInfo();
		
		return info;
	}
}

/*
 * Parcelable with no fields. Its parcel form is empty, so unparcelling always yields a new empty
 * SubscriptionInfo.
 */
package com.belvolio.billingup.client.requestparam;

import android.os.Parcel;
import android.os.Parcelable;

public class SubscriptionInfo implements Parcelable {
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flag) {
	}

	public static final Parcelable.Creator CREATOR 
	= new Parcelable.Creator() {
		public SubscriptionInfo createFromParcel(Parcel in) { 
			return readFromParcel(in);
		}
		
		public SubscriptionInfo[] newArray(int size) {
			return new SubscriptionInfo[size];
		}
	};
	
	/**
	 * Leaves the parcel position untouched because nothing was written for it.
	 */
	public static SubscriptionInfo readFromParcel(Parcel source) {
		SubscriptionInfo info = new SubscriptionInfo();
		
		return info;
	}
}

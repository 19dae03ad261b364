/*
 * Parcelable with no fields. Writing and reading touch no bytes, so readFromParcel always returns
 * a new empty PaymentInfo.
 */
package com.belvolio.billingup.client.requestparam;

import android.os.Parcel;
import android.os.Parcelable;

public class PaymentInfo implements Parcelable {
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flag) {
	}

	public static final Parcelable.Creator CREATOR 
	= new Parcelable.Creator() {
		public PaymentInfo createFromParcel(Parcel in) { 
			return readFromParcel(in);
		}
		
		public PaymentInfo[] newArray(int size) {
			return new PaymentInfo[size];
		}
	};
	
	/**
	 * Reads nothing, so the next value in the parcel stays unread for the caller.
	 */
	public static PaymentInfo readFromParcel(Parcel source) {
		PaymentInfo info = new PaymentInfo();
		
		return info;
	}
}

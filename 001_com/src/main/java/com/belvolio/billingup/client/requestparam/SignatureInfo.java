/*
 * Parcelable with no fields. Writing and reading are both no-ops, so the result is always a fresh
 * empty SignatureInfo.
 */
package com.belvolio.billingup.client.requestparam;

import android.os.Parcel;
import android.os.Parcelable;

public class SignatureInfo implements Parcelable {
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flag) {
	}

	public static final Parcelable.Creator CREATOR 
	= new Parcelable.Creator() {
		public SignatureInfo createFromParcel(Parcel in) { 
			return readFromParcel(in);
		}
		
		public SignatureInfo[] newArray(int size) {
			return new SignatureInfo[size];
		}
	};
	
	/**
	 * Nothing is read from source; only the object is created.
	 */
	public static SignatureInfo readFromParcel(Parcel source) {
		SignatureInfo info = new SignatureInfo();
		
		return info;
	}
}

/*
 * Parcelable request for the gift card flow, laid out like CreditCardData. There are four strings,
 * then userInfo and deviceInfo as nested Parcelables, then timeOffset, written and read in the
 * same order. Any new field must be added at the same spot in writeToParcel and readFromParcel.
 */
package com.belvolio.billingup.client.requestparam;

import android.os.Parcel;
import android.os.Parcelable;

public class GiftCardData implements Parcelable {
	public String appServiceID;
	public String country;
	public String language;
	public String upServerURL;
	public UserInfo userInfo;
	public DeviceInfo deviceInfo;
	public String timeOffset;
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flag) {
		dest.writeString(appServiceID);
		dest.writeString(country);
		dest.writeString(language);
		dest.writeString(upServerURL);
		// The flag 0 passed to writeParcelable means no special write flags. A null object is
		// written as a marker that readParcelable turns back into null.
		dest.writeParcelable(userInfo, 0);
		dest.writeParcelable(deviceInfo, 0);
		dest.writeString(timeOffset);
	}

	public static final Parcelable.Creator CREATOR 
	= new Parcelable.Creator() {
		public GiftCardData createFromParcel(Parcel in) { 
			return readFromParcel(in);
		}
		
		public GiftCardData[] newArray(int size) {
			return new GiftCardData[size];
		}
	};
	
	public static GiftCardData readFromParcel(Parcel source) {
		GiftCardData request = new GiftCardData();
		
		request.appServiceID = source.readString();
		request.country = source.readString();
		request.language = source.readString();
		request.upServerURL = source.readString();
		// The class loader lets readParcelable find UserInfo from the class name stored in the
		// parcel.
		request.userInfo = source.readParcelable(UserInfo.class.getClassLoader());
		request.deviceInfo = source.readParcelable(DeviceInfo.class.getClassLoader());
		request.timeOffset = source.readString();
		
		return request;
	}
}

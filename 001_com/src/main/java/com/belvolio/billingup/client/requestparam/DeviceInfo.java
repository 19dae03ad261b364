/*
 * Parcelable set of device details attached to a request. All eleven fields are strings;
 * writeToParcel writes them and readFromParcel reads them in one fixed order. Because the parcel
 * keeps no names, swapping two lines on either side would silently move one value into another
 * field, with no error. A null field is written as a null marker and comes back as null.
 */
package com.belvolio.billingup.client.requestparam;

import android.os.Parcel;
import android.os.Parcelable;

public class DeviceInfo implements Parcelable {
	public String deviceID;
	public String deviceUID;
	public String displayType;
	public String language;
	public String mnc;
	public String mcc;
	public String csc;
	public String usimType;
	public String osVersion;
	public String appVersion;
	public String userAgent;
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flag) {
		// Write order is deviceID first through userAgent last. readFromParcel must follow it
		// exactly.
		dest.writeString(deviceID);
		dest.writeString(deviceUID);
		dest.writeString(displayType);
		dest.writeString(language);
		dest.writeString(mnc);
		dest.writeString(mcc);
		dest.writeString(csc);
		dest.writeString(usimType);
		dest.writeString(osVersion);
		dest.writeString(appVersion);
		dest.writeString(userAgent);
	}

	public static final Parcelable.Creator CREATOR 
	= new Parcelable.Creator() {
		public DeviceInfo createFromParcel(Parcel in) { 
			return readFromParcel(in);
		}
		
		public DeviceInfo[] newArray(int size) {
			return new DeviceInfo[size];
		}
	};
	
	/**
	 * Public, so it can be called without the CREATOR, but it must start at the parcel position
	 * where writeToParcel began and reads exactly eleven strings.
	 */
	public static DeviceInfo readFromParcel(Parcel source) {
		DeviceInfo deviceInfo = new DeviceInfo();
		
		deviceInfo.deviceID = source.readString();
		deviceInfo.deviceUID = source.readString();
		deviceInfo.displayType = source.readString();
		deviceInfo.language = source.readString();
		deviceInfo.mnc = source.readString();
		deviceInfo.mcc = source.readString();
		deviceInfo.csc = source.readString();
		deviceInfo.usimType = source.readString();
		deviceInfo.osVersion = source.readString();
		deviceInfo.appVersion = source.readString();
		deviceInfo.userAgent = source.readString();
		
		return deviceInfo;
	}
}

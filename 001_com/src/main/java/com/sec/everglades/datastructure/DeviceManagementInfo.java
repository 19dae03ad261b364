/*
 * Holds one entry of a device list and passes it as a Parcelable. There are three ways to build
 * it. The no-argument constructor leaves deviceSeq 0 and every string null, for the caller to
 * fill. The thirteen-argument constructor copies its arguments. The Parcel constructor reads the
 * values back. writeToParcel and the Parcel constructor share one order: deviceSeq is the only int
 * and comes first, so moving any field shifts every string after it.
 */
package com.sec.everglades.datastructure;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable entry of the registered device list. Every value except deviceSeq is kept as the
 * server's text, the flags as "Y"/"N" and statusCode as a digit string.
 */
public class DeviceManagementInfo implements Parcelable {

	/**
	 * Plain int; it is 0 when the no-argument constructor is used and never set later.
	 */
	public int deviceSeq;
	public String deviceId = null;
	public String deviceImage = null;
	public String deviceDetailImage = null;
	public String deviceName = null;
	public String deviceRegisterDate = null;
	public String deviceRemovedDate = null;
	public String deviceCache = null;
	public String statusCode = null;
	public String currentDeviceYn = null;
	public String deviceUniqueKey = null;
	public String deviceTypeCode = null;
	/**
	 * Stays null for entries rebuilt from the cached JSON form, which does not carry it.
	 */
	public String pushYn = null;

	/**
	 * Leaves every field at its initializer, so the caller must assign the fields it needs; no
	 * field here is required.
	 */
	public DeviceManagementInfo() {

	}

	/**
	 * Stores each value exactly as passed, with no trimming or checks, so nulls are kept.
	 */
	public DeviceManagementInfo(int deviceSeq, String deviceId, String deviceImage, String deviceDetailImage,
			String deviceName, String deviceRegisterDate, String deviceRemovedDate, String deviceCache,
			String statusCode, String currentDeviceYn, String deviceUniqueKey, String deviceTypeCode, String pushYn) {
		this.deviceSeq = deviceSeq;
		this.deviceId = deviceId;
		this.deviceImage = deviceImage;
		this.deviceDetailImage = deviceDetailImage;
		this.deviceName = deviceName;
		this.deviceRegisterDate = deviceRegisterDate;
		this.deviceRemovedDate = deviceRemovedDate;
		this.deviceCache = deviceCache;
		this.statusCode = statusCode;
		this.currentDeviceYn = currentDeviceYn;
		this.deviceUniqueKey = deviceUniqueKey;
		this.deviceTypeCode = deviceTypeCode;
		this.pushYn = pushYn;
	}

	/**
	 * Parcelable requires this public static field named CREATOR; it delegates to the Parcel
	 * constructor below.
	 */
	public static final Parcelable.Creator<DeviceManagementInfo> CREATOR = new Parcelable.Creator<DeviceManagementInfo>() {

		@Override
		public DeviceManagementInfo createFromParcel(Parcel source) {

			return new DeviceManagementInfo(source);
		}

		@Override
		public DeviceManagementInfo[] newArray(int size) {

			return new DeviceManagementInfo[size];
		}
	};

	/**
	 * Reads in the order writeToParcel writes: deviceSeq, then the twelve strings.
	 */
	public DeviceManagementInfo(Parcel source) {
		// readInt comes first because deviceSeq is written first. Reading a string here instead
		// would misalign all thirteen fields.
		this.deviceSeq = source.readInt();
		this.deviceId = source.readString();
		this.deviceImage = source.readString();
		this.deviceDetailImage = source.readString();
		this.deviceName = source.readString();
		this.deviceRegisterDate = source.readString();
		this.deviceRemovedDate = source.readString();
		this.deviceCache = source.readString();
		this.statusCode = source.readString();
		this.currentDeviceYn = source.readString();
		this.deviceUniqueKey = source.readString();
		this.deviceTypeCode = source.readString();
		// Read last to match the write order; a null pushYn was written as a null marker and comes
		// back as null.
		this.pushYn = source.readString();
	}

	@Override
	public int describeContents() {

		// Returns 0 because no file descriptors are stored in the parcel.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Keep this order in step with the Parcel constructor.
		dest.writeInt(this.deviceSeq);
		dest.writeString(this.deviceId);
		dest.writeString(this.deviceImage);
		dest.writeString(this.deviceDetailImage);
		dest.writeString(this.deviceName);
		dest.writeString(this.deviceRegisterDate);
		dest.writeString(this.deviceRemovedDate);
		dest.writeString(this.deviceCache);
		dest.writeString(this.statusCode);
		dest.writeString(this.currentDeviceYn);
		dest.writeString(this.deviceUniqueKey);
		dest.writeString(this.deviceTypeCode);
		// Written last. A new field added after it must also be read after pushYn in the Parcel
		// constructor.
		dest.writeString(this.pushYn);
	}
}

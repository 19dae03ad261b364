package com.sec.everglades.datastructure;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Older parcel form of one installed package, still accepted by the updater as a Parcelable list
 * extra; the updater turns each entry into an InstalledPackageInfo_New. InstallService also uses it
 * for the result of an update check, in updateStatus and version.
 */
public class InstalledPackageInfo implements Parcelable {

	/**
	 * 0 : No, 1 : Download, 2 : Download & Install
	 */
	public int updatable = 0;
	public int hubType;
	public String packageName = null;
	public String packageVersion = null;
	public String downloadUrl = null;
	/**
	 * -1 stays when no size is given.
	 */
	public long contentSize = -1;
	public String uploadedPackageVersion = null;
	/**
	 * Update-check result: 1 when the package is to be downloaded, as for updatable.
	 */
	public int updateStatus = 0;
	/**
	 * Update-check result: the version the server offers.
	 */
	public String version = null;

	public InstalledPackageInfo() {

	}

	public static final Parcelable.Creator<InstalledPackageInfo> CREATOR = new Parcelable.Creator<InstalledPackageInfo>() {

		@Override
		public InstalledPackageInfo createFromParcel(Parcel source) {

			return new InstalledPackageInfo(source);
		}

		@Override
		public InstalledPackageInfo[] newArray(int size) {

			return new InstalledPackageInfo[size];
		}
	};

	/**
	 * Reads must follow writeToParcel exactly: hubType, updatable, three strings, a long, a
	 * string, then updateStatus and version.
	 */
	public InstalledPackageInfo(Parcel source) {
		this.hubType = source.readInt();
		this.updatable = source.readInt();
		this.packageName = source.readString();
		this.packageVersion = source.readString();
		this.downloadUrl = source.readString();
		this.contentSize = source.readLong();
		this.uploadedPackageVersion = source.readString();
		this.updateStatus = source.readInt();
		this.version = source.readString();
	}

	@Override
	public int describeContents() {

		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Keep this order in step with the Parcel constructor.
		dest.writeInt(this.hubType);
		dest.writeInt(this.updatable);
		dest.writeString(this.packageName);
		dest.writeString(this.packageVersion);
		dest.writeString(this.downloadUrl);
		dest.writeLong(this.contentSize);
		dest.writeString(this.uploadedPackageVersion);
		dest.writeInt(this.updateStatus);
		dest.writeString(this.version);
	}
}

/*
 * Carries one package's version and update data between Android components as a Parcelable.
 * writeToParcel writes nine fields in a fixed order, and CREATOR rebuilds an object through the
 * Parcel constructor, which reads them back in that same order. The two value constructors fill
 * different subsets: one takes hubType, name and installed version, the other takes updatable
 * flag, download URL, size and uploaded version. Fields a constructor does not take keep their
 * defaults, such as contentSize -1 and the null strings.
 */
package com.sec.everglades.datastructure;

import android.os.Parcel;
import android.os.Parcelable;

public class InstalledPackageInfo_New implements Parcelable {

	public int updatable = 0;
	/* 0 : No, Download : 1, Download & Install : 2 */
	public int hubType;
	public String packageName = null;
	public String packageVersion = null;
	public String downloadUrl = null;
	/**
	 * Stays -1 when the object comes from the no-argument or the three-argument constructor, so -1
	 * marks a size that was never supplied.
	 */
	public long contentSize = -1;
	public String uploadedPackageVersion = null;
	public int isSoftUpdate = 0;
	/* 0 : Hard Update, 1 : Soft Update */
	public int isChecked = 0;
	/* 0 : no check, 1 : check */

	public InstalledPackageInfo_New() {

	}

	public InstalledPackageInfo_New(int hubType, String packageName,
			String packageVersion) {
		this.hubType = hubType;
		this.packageName = packageName;
		this.packageVersion = packageVersion;
	}

	public InstalledPackageInfo_New(int updatable, String packageName,
			String downloadUrl, long contentSize,
			String uploadedPackageVersion) {
		this.updatable = updatable;
		this.packageName = packageName;
		this.downloadUrl = downloadUrl;
		this.contentSize = contentSize;
		this.uploadedPackageVersion = uploadedPackageVersion;
	}

	/**
	 * Android uses this to rebuild instances, and arrays of them, from a Parcel; it only delegates
	 * to the Parcel constructor.
	 */
	public static final Parcelable.Creator<InstalledPackageInfo_New> CREATOR = new Parcelable.Creator<InstalledPackageInfo_New>() {

		@Override
		public InstalledPackageInfo_New createFromParcel(Parcel source) {

			return new InstalledPackageInfo_New(source);
		}

		@Override
		public InstalledPackageInfo_New[] newArray(int size) {

			return new InstalledPackageInfo_New[size];
		}
	};

	/**
	 * Reads the fields in the order writeToParcel wrote them: two ints, three strings, a long, a
	 * string and two ints. Changing either side alone shifts every later value.
	 */
	public InstalledPackageInfo_New(Parcel source) {
		this.hubType = source.readInt();
		this.updatable = source.readInt();
		this.packageName = source.readString();
		this.packageVersion = source.readString();
		this.downloadUrl = source.readString();
		this.contentSize = source.readLong();
		this.uploadedPackageVersion = source.readString();
		this.isSoftUpdate = source.readInt();
		this.isChecked = source.readInt();
	}

	@Override
	public int describeContents() {

		// Returning 0 marks the parcel as holding no file descriptors or other special objects.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.hubType);
		dest.writeInt(this.updatable);
		dest.writeString(this.packageName);
		dest.writeString(this.packageVersion);
		dest.writeString(this.downloadUrl);
		dest.writeLong(this.contentSize);
		dest.writeString(this.uploadedPackageVersion);
		dest.writeInt(this.isSoftUpdate);
		dest.writeInt(this.isChecked);
	}
}

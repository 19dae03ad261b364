/*
 * Holds three image URL strings, one per screen density, and carries them across Android Parcels.
 */
package com.belvolio.billingup.client.requestparam;

import android.os.Parcel;
import android.os.Parcelable;

public class ThumbnailImageURL implements Parcelable{
	public String mdpi;
	public String xhdpi;
	public String xxhdpi;
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flag) {
		dest.writeString(mdpi);
		dest.writeString(xhdpi);
		dest.writeString(xxhdpi);		
	}
	
	public static final Parcelable.Creator CREATOR 
	= new Parcelable.Creator() {
		public ThumbnailImageURL createFromParcel(Parcel in) { 
			return readFromParcel(in);
		}
		
		public ThumbnailImageURL[] newArray(int size) {
			return new ThumbnailImageURL[size];
		}
	};
	
	public static ThumbnailImageURL readFromParcel(Parcel source) {
		ThumbnailImageURL info = new ThumbnailImageURL();
		info.mdpi = source.readString();
		info.xhdpi = source.readString();
		info.xxhdpi = source.readString();	    
	    
	    return info;
	}
}

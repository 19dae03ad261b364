/*
 * Carries a user's identity, contact details, access token and app and store user IDs as six
 * strings that can cross Android Parcels.
 */
package com.belvolio.billingup.client.requestparam;

import android.os.Parcel;
import android.os.Parcelable;

public class UserInfo implements Parcelable {
	public String userID;
	public String userName;
	public String userEmail;
	public String accessToken;
	public String authAppID;
	public String storeUserID;
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flag) {
		dest.writeString(userID);
		dest.writeString(userName);
		dest.writeString(userEmail);
		dest.writeString(accessToken);
		dest.writeString(authAppID);
		dest.writeString(storeUserID);
	}

	public static final Parcelable.Creator CREATOR 
	= new Parcelable.Creator() {
		public UserInfo createFromParcel(Parcel in) { 
			return readFromParcel(in);
		}
		
		public UserInfo[] newArray(int size) {
			return new UserInfo[size];
		}
	};
	
	/**
	 * Builds a fresh instance on each call and fills its fields in write order.
	 */
	public static UserInfo readFromParcel(Parcel source) {
		UserInfo userInfo = new UserInfo();
		
		userInfo.userID = source.readString();
		userInfo.userName = source.readString();
		userInfo.userEmail = source.readString();
		userInfo.accessToken = source.readString();
		userInfo.authAppID = source.readString();
		userInfo.storeUserID = source.readString();
	    
	    return userInfo;
	}
}
